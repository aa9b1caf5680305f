// Stand-in for the Google Maps Android API (com.google.android.gms.maps.OnMapReadyCallback), whose
// renderer lives in the Play services host these machines lack.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
