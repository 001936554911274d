/*
 * Stand-in for AMapLocationClient of the map vendor's location SDK in package
 * com.amap.api.location, which no registry serves. It locates with the platform: the newest last
 * known network (or passive) position, or else one fresh network fix within FIX_TIMEOUT_MS; the
 * address comes from the platform Geocoder when one is present. Results reach the listener on the
 * main thread, once or every interval as the option says, until stopLocation.
 */
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.util.List;
import java.util.Locale;

/**
 * All state is touched only on the main thread: startLocation, stopLocation and onDestroy post
 * there, and the fix and timeout callbacks run there too. locate() tries cached positions first,
 * and otherwise requests a single network fix that is cancelled after thirty seconds. deliver()
 * builds the result on a worker thread and posts it back. It then drops the result if stop ran in
 * the meantime; otherwise it schedules the next locate() unless the option asks for one result
 * only.
 */
public class AMapLocationClient {

    private static final long FIX_TIMEOUT_MS = 30000;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private LocationListener pendingFix;
    private Runnable timeout;
    private final Runnable repeat = new Runnable() {
        @Override
        public void run() {
            if (started) {
                locate();
            }
        }
    };
    private boolean started;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    started = true;
                    locate();
                }
            }
        });
    }

    public void stopLocation() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                stop();
            }
        });
    }

    public void onDestroy() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                stop();
                listener = null;
            }
        });
    }

    private void stop() {
        started = false;
        mainHandler.removeCallbacks(repeat);
        if (timeout != null) {
            mainHandler.removeCallbacks(timeout);
            timeout = null;
        }
        if (pendingFix != null) {
            ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(pendingFix);
            pendingFix = null;
        }
    }

    /** Runs on the main thread. */
    private void locate() {
        if (!granted(Manifest.permission.ACCESS_COARSE_LOCATION) && !granted(Manifest.permission.ACCESS_FINE_LOCATION)) {
            deliver(null, AMapLocation.ERROR_NO_PERMISSION);
            return;
        }
        final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : new String[] { LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER }) {
            Location last;
            try {
                last = manager.getLastKnownLocation(provider);
            } catch (SecurityException e) {
                // This provider needs a permission the app lacks.
                continue;
            }
            if (usable(last) && (best == null || last.getTime() > best.getTime())) {
                best = last;
            }
        }
        if (best != null) {
            deliver(best, 0);
            return;
        }
        if (!manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            deliver(null, AMapLocation.ERROR_NO_FIX);
            return;
        }
        timeout = new Runnable() {
            @Override
            public void run() {
                timeout = null;
                if (pendingFix != null) {
                    manager.removeUpdates(pendingFix);
                    pendingFix = null;
                    deliver(null, AMapLocation.ERROR_NO_FIX);
                }
            }
        };
        pendingFix = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (pendingFix == this && usable(location)) {
                    manager.removeUpdates(this);
                    pendingFix = null;
                    mainHandler.removeCallbacks(timeout);
                    timeout = null;
                    deliver(location, 0);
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
        manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, pendingFix, Looper.getMainLooper());
        mainHandler.postDelayed(timeout, FIX_TIMEOUT_MS);
    }

    private boolean granted(String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    private boolean usable(Location location) {
        return location != null && (option.mockEnable || !location.isFromMockProvider());
    }

    /** Looks up the address off the main thread, then hands the result to the listener. */
    private void deliver(final Location fix, final int errorCode) {
        final boolean needAddress = option.needAddress;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final AMapLocation result = new AMapLocation(errorCode);
                if (fix != null) {
                    result.latitude = fix.getLatitude();
                    result.longitude = fix.getLongitude();
                    if (needAddress) {
                        fillAddress(result);
                    }
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!started) {
                            return;
                        }
                        if (listener != null) {
                            listener.onLocationChanged(result);
                        }
                        if (option.onceLocation) {
                            started = false;
                        } else {
                            mainHandler.postDelayed(repeat, option.interval);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * The address comes from the platform Geocoder's first match, if that Geocoder exists. The
     * real SDK fills address, city, district and area code from its own service, so here the area
     * code is never set, and the address stays empty on devices without a geocoder.
     */
    private void fillAddress(AMapLocation result) {
        if (!Geocoder.isPresent()) {
            return;
        }
        try {
            List<Address> found = new Geocoder(context, Locale.getDefault()).getFromLocation(result.latitude, result.longitude, 1);
            if (found != null && !found.isEmpty()) {
                Address a = found.get(0);
                result.city = a.getLocality() != null ? a.getLocality() : "";
                result.district = a.getSubLocality() != null ? a.getSubLocality() : "";
                result.address = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : "";
            }
        } catch (Exception e) {
            // No address: the position alone is reported.
        }
    }
}
