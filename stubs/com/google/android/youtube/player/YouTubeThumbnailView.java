// Stand-in for the YouTube Android Player API (com.google.android.youtube.player.YouTubeThumbnailView),
// which no registry here serves: an ImageView whose loader downloads a video's thumbnail from YouTube's
// public thumbnail address (https://img.youtube.com/vi/<id>/hqdefault.jpg) on a background thread.
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class YouTubeThumbnailView extends ImageView {

    private static final String THUMBNAIL_URL = "https://img.youtube.com/vi/%s/hqdefault.jpg";
    private static final ExecutorService threadPool = Executors.newFixedThreadPool(2);

    public interface OnInitializedListener {
        void onInitializationSuccess(YouTubeThumbnailView view, YouTubeThumbnailLoader loader);

        void onInitializationFailure(YouTubeThumbnailView view, YouTubeInitializationResult result);
    }

    public YouTubeThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Answers success at once with a new loader for this view.
     */
    public void initialize(String developerKey, OnInitializedListener listener) {
        // The developer key is ignored in this stub, and initialisation never fails; the real view
        // passes the key to the YouTube app's service when it connects, and can report failure
        // through onInitializationFailure.
        listener.onInitializationSuccess(this, new Loader());
    }

    /**
     * Shows the thumbnail of the latest video set; a download that ends after a newer one was asked
     * for, or after release, is dropped.
     */
    private class Loader implements YouTubeThumbnailLoader {

        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private OnThumbnailLoadedListener listener;
        private int requestCount = 0;
        private boolean released = false;

        @Override
        public void setOnThumbnailLoadedListener(OnThumbnailLoadedListener listener) {
            this.listener = listener;
        }

        @Override
        public void setVideo(final String videoId) {
            if (released) {
                throw new IllegalStateException("This YouTubeThumbnailLoader has been released");
            }
            final int request = ++requestCount;
            threadPool.execute(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = null;
                    try (InputStream in = new URL(String.format(THUMBNAIL_URL, videoId)).openStream()) {
                        bitmap = BitmapFactory.decodeStream(in);
                    } catch (Exception e) {
                        bitmap = null;
                    }
                    final Bitmap thumbnail = bitmap;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (released || request != requestCount) {
                                return;
                            }
                            if (thumbnail != null) {
                                setImageBitmap(thumbnail);
                                if (listener != null) {
                                    listener.onThumbnailLoaded(YouTubeThumbnailView.this, videoId);
                                }
                            } else if (listener != null) {
                                listener.onThumbnailError(YouTubeThumbnailView.this, ErrorReason.NETWORK_ERROR);
                            }
                        }
                    });
                }
            });
        }

        @Override
        public void release() {
            released = true;
        }
    }
}
