/*
 * Publishes the device location as LiveData. When an observer becomes active, it emits the last
 * known location and then asks the fused provider for one fresh fix. It cancels that request once
 * no observer is active. One shared instance is built lazily from the application context, so
 * every caller of getInstance observes the same stream.
 */
package cz.tallaria.turistavmobilu.livedata

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.os.Looper
import androidx.core.app.ActivityCompat
import androidx.lifecycle.LiveData
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.OnSuccessListener
import cz.tallaria.turistavmobilu.CykloApplication

class LocationLiveData(val context: Context) : LiveData<Location>() {

    companion object {

        /**
         * Built on first access, so CykloApplication.context must be set by then or the !! throws.
         */
        private val sharedInstance: LocationLiveData by lazy {
            LocationLiveData(CykloApplication.context!!)
        }

        fun getInstance() = sharedInstance
    }

    private val locationProviderClient: FusedLocationProviderClient by lazy { LocationServices.getFusedLocationProviderClient(context) }
    private val locationCallback = object: LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult?) {
            // A null result throws; otherwise the latest fix is posted with setValue, which
            // LiveData requires on the main thread.
            locationResult ?: throw NullPointerException()
            value = locationResult.lastLocation
        }
    }

    override fun onActive() {
        super.onActive()
        // The block runs when at least one of the fine or coarse permissions is granted; with
        // neither, nothing is ever emitted.
        if (!(ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
              ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {

            locationProviderClient.lastLocation.addOnSuccessListener(object : OnSuccessListener<Location> {
                override fun onSuccess(location: Location?) {
                    location?.let {
                        value = location
                    }
                }
            })

            // Results are delivered on the looper of the thread that calls onActive.
            locationProviderClient.requestLocationUpdates(createLocationRequest(), locationCallback, Looper.myLooper())
        }
    }

    private fun createLocationRequest(): LocationRequest {
        val request = LocationRequest.create()
        // Zero intervals together with a single update make this a one-shot request that ends
        // after the first fix.
        request.interval = 0
        request.fastestInterval = 0
        request.numUpdates = 1
        request.priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
        return request
    }

    override fun onInactive() {
        locationProviderClient.removeLocationUpdates(locationCallback)
    }
}
