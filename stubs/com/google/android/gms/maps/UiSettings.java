// Stand-in for the Google Maps Android API (com.google.android.gms.maps.UiSettings), whose renderer
// lives in the Play services host these machines lack: takes which map controls are switched on, and draws none.
package com.google.android.gms.maps;

public final class UiSettings {

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setCompassEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
