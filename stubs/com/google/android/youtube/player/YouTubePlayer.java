// Stand-in for the YouTube Android Player API (com.google.android.youtube.player.YouTubePlayer),
// which no registry here serves and whose player lives in the YouTube app these machines lack: a
// player that plays nothing but keeps the video it was told to load and whether it is fullscreen.
package com.google.android.youtube.player;

public class YouTubePlayer {

    public interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    public interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    private String videoId;
    private boolean fullscreen;

    YouTubePlayer(String videoId, boolean fullscreen) {
        this.videoId = videoId;
        this.fullscreen = fullscreen;
    }

    public void loadVideo(String videoId) {
        this.videoId = videoId;
    }

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    /**
     * Stand-in only: the id of the video last loaded, null before any.
     */
    public String getVideoId() {
        return videoId;
    }

    /**
     * Stand-in only: whether the player was set to fullscreen.
     */
    public boolean isFullscreen() {
        return fullscreen;
    }
}
