// Stand-in for AMap's AMapLocationClient (com.amap.api.location), written for this project: not the SDK's code.
// AMap's positioning service can't be had here: a fix is the device's newest last known location from
// LocationManager, and its address comes from the platform's Geocoder.
package com.amap.api.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class AMapLocationClient {

    /** Error codes: no location permission, and no location to be had. */
    static final int ERROR_NO_PERMISSION = 12;
    static final int ERROR_NO_LOCATION = 13;

    private static Geocoder geocoder;
    private static Context geocoderContext;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    /** Counts starts and stops, so that a fix from a stopped run is dropped. */
    private int run;
    private boolean started;

    /**
     * @throws Exception until the user's agreement was given through updatePrivacyAgree
     */
    public AMapLocationClient(Context context) throws Exception {
        if (!privacy(context).getBoolean("agree", false)) {
            throw new Exception("隐私政策未同意，不能定位");
        }
        this.context = context.getApplicationContext();
    }

    private static SharedPreferences privacy(Context context) {
        return context.getSharedPreferences("amap_privacy", Context.MODE_PRIVATE);
    }

    /**
     * The stand-in needs nothing from the privacy text being shown.
     */
    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
    }

    /**
     * Kept across starts.
     */
    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        privacy(context).edit().putBoolean("agree", isAgree).apply();
    }

    /**
     * The one Geocoder that the stand-in asks for the application's addresses; public so that a
     * Robolectric run can set its answer through shadowOf(AMapLocationClient.getGeocoder(app)).
     */
    public static synchronized Geocoder getGeocoder(Context context) {
        Context app = context.getApplicationContext();
        if (geocoder == null || geocoderContext != app) {
            geocoder = new Geocoder(app, Locale.getDefault());
            geocoderContext = app;
        }
        return geocoder;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    /**
     * Locates off the main thread and reports on it; without once-location it locates again every
     * interval until stopLocation.
     */
    public void startLocation() {
        if (!started) {
            started = true;
            locate(++run);
        }
    }

    private void locate(final int thisRun) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final AMapLocation location = readLocation();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (thisRun != run) {
                            return;
                        }
                        if (option.onceLocation) {
                            started = false;
                        } else {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (thisRun == run) {
                                        locate(thisRun);
                                    }
                                }
                            }, option.interval);
                        }
                        if (listener != null) {
                            listener.onLocationChanged(location);
                        }
                    }
                });
            }
        }).start();
    }

    private AMapLocation readLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        try {
            for (String provider : manager.getAllProviders()) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
        } catch (SecurityException e) {
            return new AMapLocation(ERROR_NO_PERMISSION);
        }
        if (newest == null) {
            return new AMapLocation(ERROR_NO_LOCATION);
        }
        AMapLocation result = new AMapLocation(newest);
        if (option.needAddress) {
            try {
                List<Address> addresses = getGeocoder(context)
                        .getFromLocation(newest.getLatitude(), newest.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    result.setAddress(addresses.get(0));
                }
            } catch (IOException e) {
                // No address to be had: the fix still counts.
            }
        }
        return result;
    }

    public void stopLocation() {
        started = false;
        run++;
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }
}
