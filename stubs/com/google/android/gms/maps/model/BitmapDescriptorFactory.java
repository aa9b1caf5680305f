// Stand-in for the Google Maps Android API (com.google.android.gms.maps.model.BitmapDescriptorFactory),
// whose renderer lives in the Play services host these machines lack: makes marker images.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor(image);
    }
}
