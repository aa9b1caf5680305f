package cz.tallaria.turistavmobilu;

import android.location.Location;

/**
 * A fragment that its activity tells about each new position of the user; null when none is known.
 */
public interface LocationAwareFragment {

    void onLocationChanged(Location location);
}
