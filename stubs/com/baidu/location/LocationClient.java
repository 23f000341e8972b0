/* Stand-in for the Baidu location SDK (a device and a server that are not rebuilt here): fixes come from
 * Android's LocationManager, addresses from android.location.Geocoder. */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final LocationManager locationManager;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();

    private final LocationListener fixes = new LocationListener() {
        @Override
        public void onLocationChanged(Location fix) {
            BDLocation location = locate(fix);
            for (BDLocationListener listener : listeners) {
                listener.onReceiveLocation(location);
            }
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
    };

    public LocationClient(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        for (String provider : locationManager.getProviders(true)) {
            // the passive provider hands on the other providers' fixes a second time
            if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                locationManager.requestLocationUpdates(provider, 0, 0, fixes, Looper.getMainLooper());
            }
        }
    }

    public void stop() {
        locationManager.removeUpdates(fixes);
    }

    private BDLocation locate(Location fix) {
        BDLocation location = new BDLocation();
        // Coordinates are passed on as Android reports them and coorType is ignored in this stub,
        // unlike Baidu's SDK, which returns them in the coordinate type requested.
        location.latitude = fix.getLatitude();
        location.longitude = fix.getLongitude();
        if (option.needAddress) {
            try {
                List<Address> addresses = new Geocoder(context).getFromLocation(location.latitude, location.longitude, 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address address = addresses.get(0);
                    location.country = orEmpty(address.getCountryName());
                    location.countryCode = orEmpty(address.getCountryCode());
                    location.province = orEmpty(address.getAdminArea());
                    location.city = orEmpty(address.getLocality());
                    location.cityCode = orEmpty(address.getPostalCode());
                }
            } catch (IOException e) {
                Log.w("LocationClient", "no address for the fix: " + e.getMessage());
            }
        }
        return location;
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
