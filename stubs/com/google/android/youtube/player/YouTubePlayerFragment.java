// Stand-in for the YouTube Android Player API (com.google.android.youtube.player.YouTubePlayerFragment),
// which no registry here serves and whose player lives in the YouTube app these machines lack: a
// framework fragment with an empty view that hands its YouTubePlayer stand-in to initialize. The
// player's video and fullscreen flag outlive the fragment's re-creation, which initialize then
// reports as restored.
package com.google.android.youtube.player;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class YouTubePlayerFragment extends Fragment implements YouTubePlayer.Provider {

    private static final String STATE_VIDEO_ID = "YouTubePlayerFragment.videoId";
    private static final String STATE_FULLSCREEN = "YouTubePlayerFragment.fullscreen";

    private YouTubePlayer player;
    private boolean restored = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.containsKey(STATE_FULLSCREEN)) {
            player = new YouTubePlayer(savedInstanceState.getString(STATE_VIDEO_ID),
                    savedInstanceState.getBoolean(STATE_FULLSCREEN));
            restored = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (player != null) {
            outState.putString(STATE_VIDEO_ID, player.getVideoId());
            outState.putBoolean(STATE_FULLSCREEN, player.isFullscreen());
        }
    }

    /**
     * Answers success at once with this fragment's player.
     */
    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        if (player == null) {
            player = new YouTubePlayer(null, false);
        }
        listener.onInitializationSuccess(this, player, restored);
    }

    /**
     * Stand-in only: the player handed to initialize, null before.
     */
    public YouTubePlayer getPlayer() {
        return player;
    }
}
