package cz.tallaria.turistavmobilu.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cz.tallaria.turistavmobilu.activity.YouTubeActivity;

import java.io.InputStream;
import java.net.URL;

public class YoutubeUtils {

    private static final String TAG = "YoutubeUtils";

    /**
     * The video id of a YouTube link: "https://www.youtube.com/watch?v=ID", "https://youtu.be/ID"
     * and "https://www.youtube.com/embed/ID" all give "ID". Text that is no link is taken as the
     * id itself.
     */
    public static String getIdFromurl(String url) {
        Uri uri = Uri.parse(url.trim());
        String id = uri.getQueryParameter("v");
        if (id == null) {
            id = uri.getLastPathSegment();
        }
        return id == null ? url.trim() : id;
    }

    /**
     * Loads the video's still into the view in the background. A view that meanwhile shows another
     * video keeps that one's still.
     */
    public static void setVideoThumbnail(final ImageView view, final String videoId) {
        view.setTag(videoId);
        view.setImageDrawable(null);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = new URL("https://img.youtube.com/vi/" + videoId + "/hqdefault.jpg").openStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            if (videoId.equals(view.getTag())) {
                                view.setImageBitmap(bitmap);
                            }
                        }
                    });
                } catch (Exception e) {
                    Log.w(TAG, "Could not load the still of video " + videoId, e);
                }
            }
        }).start();
    }

    /**
     * Adds the video's still to the container, full width; a tap plays the video.
     */
    public static void addVideoThumbnail(final String videoId, LinearLayout container) {
        ImageView thumbnail = new ImageView(container.getContext());
        thumbnail.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        thumbnail.setAdjustViewBounds(true);
        thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                watchYoutubeVideo(v.getContext(), videoId);
            }
        });
        container.addView(thumbnail);
        setVideoThumbnail(thumbnail, videoId);
    }

    /**
     * Plays the video in the app's own player screen.
     */
    public static void watchYoutubeVideo(Context context, String videoId) {
        YouTubeActivity.startActivity(context, videoId);
    }
}
