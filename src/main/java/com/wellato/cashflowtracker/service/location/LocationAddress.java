package com.wellato.cashflowtracker.service.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Turns a latitude and longitude into an address with the geocoder, off the UI thread.
 */
public class LocationAddress {
    private static final String TAG = "LocationAddress";

    /**
     * Sends the handler what == 1 with "street", "locality", "city", "state", "postalCode" and
     * "country" when an address is found, and what == 0 when none is.
     */
    public void getAddressFromLocation(final double latitude, final double longitude,
            final Context context, final Handler handler) {
        new Thread() {
            @Override
            public void run() {
                Message message = Message.obtain(handler, 0);
                try {
                    Geocoder geocoder = new Geocoder(context, Locale.getDefault());
                    List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
                    if (addresses != null && !addresses.isEmpty()) {
                        Address address = addresses.get(0);
                        Bundle bundle = new Bundle();
                        bundle.putString("street", address.getThoroughfare());
                        bundle.putString("locality", address.getSubLocality());
                        bundle.putString("city", address.getLocality());
                        bundle.putString("state", address.getAdminArea());
                        bundle.putString("postalCode", address.getPostalCode());
                        bundle.putString("country", address.getCountryName());
                        message.what = 1;
                        message.setData(bundle);
                    }
                } catch (IOException e) {
                    Log.e(TAG, "Geocoder failed", e);
                } finally {
                    message.sendToTarget();
                }
            }
        }.start();
    }
}
