// Stand-in for the Google Maps Android API (com.google.android.gms.maps.model.BitmapDescriptor),
// whose renderer lives in the Play services host these machines lack: the image of a marker.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    BitmapDescriptor(Bitmap bitmap) {
    }
}
