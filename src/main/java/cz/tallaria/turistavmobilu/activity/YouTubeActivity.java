/*
 * Plays one YouTube video in a full-screen player. Callers pass the video ID to startActivity,
 * onCreate reads it back from the intent and starts initializing the layout's player fragment, and
 * the player library then calls onInitializationSuccess, which loads the stored ID.
 */
package cz.tallaria.turistavmobilu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;

import cz.tallaria.turistavmobilu.R;

public class YouTubeActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {
	private static final String EXTRA_VIDEO_ID = "EXTRA_VIDEO_ID";

	private String videoID;

	public static void startActivity(Context context, String videoID) {
		Intent intent = new Intent(context, YouTubeActivity.class);
		intent.putExtra(EXTRA_VIDEO_ID, videoID);
		// The new-task flag lets callers pass a context that is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getIntent() != null) {
			videoID = getIntent().getStringExtra(EXTRA_VIDEO_ID);
		}
		setContentView(R.layout.fragments_demo);

		YouTubePlayerFragment playerFragment = null;
		// Below Honeycomb the activity finishes at once, so no player is initialized.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			playerFragment = (YouTubePlayerFragment) getFragmentManager().findFragmentById(R.id.youtube_fragment);
		} else {
			finish();
			return;
		}
        playerFragment.initialize("YOUR_YOUTUBE_API_KEY", this);
    }

	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
		// A restored player keeps its own state, so the video loads only on a fresh start; with no
		// ID the player stays empty.
		if (!wasRestored && videoID != null) {
			player.setFullscreen(true);
			player.loadVideo(videoID);
		}
	}

	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
	}

}
