// Stand-in for the fused location provider API (com.google.android.gms.location.LocationCallback),
// which needs the Play services host these machines lack: receives the fixes of a location request.
package com.google.android.gms.location;

public abstract class LocationCallback {

    public void onLocationResult(LocationResult result) {
    }
}
