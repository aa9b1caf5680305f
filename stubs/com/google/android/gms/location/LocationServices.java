// Stand-in for the fused location provider API (com.google.android.gms.location.LocationServices),
// which needs the Play services host these machines lack: gives the LocationManager-backed client.
package com.google.android.gms.location;

import android.content.Context;

public final class LocationServices {

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
