// Stand-in for the Facebook SDK 3.x (com.facebook.TokenCachingStrategy), which no registry here
// serves: where a Session keeps its access token. The Session stand-in never gets a token, so nothing
// is cached and none is ever needed.
package com.facebook;

public abstract class TokenCachingStrategy {
}
