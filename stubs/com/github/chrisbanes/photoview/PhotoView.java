// Stand-in for PhotoView (com.github.chrisbanes.photoview.PhotoView), the zoomable image view, which
// no registry here serves under this package: a plain ImageView showing the whole image.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        super(context);
    }
}
