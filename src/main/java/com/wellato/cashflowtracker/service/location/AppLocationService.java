package com.wellato.cashflowtracker.service.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Reads the device's location from one provider.
 */
public class AppLocationService implements LocationListener {

    private static final long MIN_TIME_FOR_UPDATE = 1000 * 60;
    private static final float MIN_DISTANCE_FOR_UPDATE = 10;

    private final LocationManager locationManager;

    public AppLocationService(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Asks the provider for updates and returns its last known location. Null when the provider is
     * off, has no location yet, or the location permission is not granted.
     */
    public Location getLocation(String provider) {
        if (!locationManager.isProviderEnabled(provider)) {
            return null;
        }
        try {
            locationManager.requestLocationUpdates(provider, MIN_TIME_FOR_UPDATE,
                    MIN_DISTANCE_FOR_UPDATE, this);
            return locationManager.getLastKnownLocation(provider);
        } catch (SecurityException e) {
            return null;
        }
    }

    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
