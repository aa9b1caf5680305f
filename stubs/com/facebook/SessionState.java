// Stand-in for the Facebook SDK 3.x (com.facebook.SessionState), which no registry here serves: the
// states a Session stand-in can be in. It is never signed in, so it never gets further than OPENING.
package com.facebook;

public enum SessionState {
    /**
     * Made, not yet asked to sign in.
     */
    CREATED,
    /**
     * Asked to sign in, waiting for a sign-in that the stand-in never makes.
     */
    OPENING
}
