// Stand-in for the YouTube Android Player API (com.google.android.youtube.player), which no registry
// here serves and whose player lives in the YouTube app these machines lack: why a player or
// thumbnail view could not be initialised. The stand-ins always initialise, so it has no value.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
}
