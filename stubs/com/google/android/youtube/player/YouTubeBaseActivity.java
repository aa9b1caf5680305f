// Stand-in for the YouTube Android Player API (com.google.android.youtube.player.YouTubeBaseActivity),
// which no registry here serves and whose player lives in the YouTube app these machines lack: the
// activity a YouTubePlayerFragment is hosted in, a plain Activity here.
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
