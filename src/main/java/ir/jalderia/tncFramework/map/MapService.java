/*
 * Tracks the device position in static fields and offers location, network and Google Play
 * services checks that warn the user through dialogs or toasts. getLocManager lazily fetches the
 * system location service. getLocationListener lazily builds one shared listener that copies each
 * fix into sourceLat, sourcelon and locationBase, and registers it with the network provider, or
 * with GPS if network is absent or off. getSourceLat and getSourcelon call both before reading, so
 * the first read starts updates. Until a fix arrives the coordinates stay 0, which
 * checkIfNetworkLocationAvailable treats as no position, and getDistance measures from these
 * stored coordinates.
 */
package ir.jalderia.tncFramework.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import ir.jalderia.tncFramework.DialogOkCancel;
import ir.jalderia.tncFramework.R;
import ir.jalderia.tncFramework.Utils;
import ir.jalderia.tncFramework.baseclass.GlobalClass;
import ir.jalderia.tncFramework.baseclass.GlobalClass.MessageType;
import ir.jalderia.tncFramework.baseclass.HDialogs;
import ir.jalderia.tncFramework.baseclass.HDialogs.DialogState;

import java.util.List;

import static ir.jalderia.tncFramework.baseclass.GlobalClass.dialogMode.mrOk;
import static ir.jalderia.tncFramework.baseclass.GlobalClass.roundTwoDecimals;
import static ir.jalderia.tncFramework.baseclass.GlobalClass.showMeaasge;
import static ir.jalderia.tncFramework.baseclass.HDialogs.showDialogNotification;
import static ir.jalderia.tncFramework.baseclass.HDialogs.showDialogNotificationOnlyAccept;

public class MapService {
    /**
     * Built once by getLocManager; getLocationListener reads this field directly, so it must
     * already be set for updates to be requested.
     */
    private static LocationManager locManager = null;
    /**
     * Last known latitude in degrees; 0 until a listener fix, a last-known lookup or a setter
     * fills it.
     */
    private static double sourceLat;
    private static double sourcelon;
    private static LocationListener locationListener = null;
    /**
     * Full Location from the most recent listener callback; specifyLastLocation and the setters do
     * not change it.
     */
    public static Location locationBase = null;

    /**
     * Needs fine or coarse location permission; without it the current field is returned, which
     * may be null. Registration runs only on the call that creates the listener, and only if
     * locManager is already built, which is why getSourceLat and getSourcelon call getLocManager
     * first.
     */
    public static LocationListener getLocationListener() {
        if (Utils.checkFineCoarsePermission((Activity) GlobalClass.getContext(), null, -1)) {
            if (locationListener == null) {
                locationListener = new LocationListener() {

                    public void onLocationChanged(Location location) {
                        sourceLat = location.getLatitude();
                        sourcelon = location.getLongitude();
                        locationBase = location;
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
                // Prefers the network provider when it exists and is enabled, else GPS. Updates
                // come at most every 60000 ms (one minute) and only after 100 m of movement. The
                // nested getLocationListener call just returns the field assigned above, since it
                // is no longer null.
                if (locManager != null && locationListener != null && getLocManager().getAllProviders().contains("network") && getLocManager().isProviderEnabled("network")) {
                    getLocManager().requestLocationUpdates("network", 60000l, 100, getLocationListener());
                } else if (locManager != null && locationListener != null && getLocManager().getAllProviders().contains("gps") && getLocManager().isProviderEnabled("gps")) {
                    getLocManager().requestLocationUpdates("gps", 60000l, 100, getLocationListener());
                }
            }
        }
        return locationListener;
    }

    public static LocationManager getLocManager() {
        if (locManager == null) {
            locManager = (LocationManager) GlobalClass.getContext().getSystemService(Context.LOCATION_SERVICE);
        }
        return locManager;
    }

    /**
     * Calling getLocManager and then getLocationListener makes sure updates are started before the
     * stored latitude is returned; the value itself comes from the last callback or setter and is
     * 0 before any fix.
     */
    public static double getSourceLat() {
        getLocManager();//Need calling
        getLocationListener();//Need calling
        return sourceLat;
    }

    public static double getSourcelon() {
        getLocManager();//Need calling
        getLocationListener();//Need calling
        return sourcelon;
    }

    /**
     * When no provider is enabled, shows an error if the device has none at all, otherwise a note
     * listing them. The message parameters are the provider count and a comma-joined list, e.g.
     * two providers give "2" and "network, gps"; the substring cuts off the trailing ", ".
     */
    public static void checkLocationProviders(Context context) {
        List<String> enabledProviders = getLocManager().getProviders(true);
        if (enabledProviders == null || enabledProviders.size() == 0) {
            List<String> allProviders = getLocManager().getAllProviders();
            if (allProviders == null || allProviders.size() == 0) {
                GlobalClass.showErrorMessage(R.string.msgNoLocationModule);
            } else {
                String totalCountMessage = allProviders.size() + "";
                String providersCaption = "";
                for (String temp : allProviders) {
                    providersCaption += temp + ", ";
                }
                providersCaption = providersCaption.substring(0, providersCaption.length() - 2);
                String[] msgParameters = new String[]{totalCountMessage, providersCaption};
                showDialogNotificationOnlyAccept(context, R.string.msgNote, R.string.msgNoLocationProviderEnabled, new HDialogs.StringAlternative(msgParameters).setDelimiter("[s]"), DialogState.INFO, null);
            }
        }
        List<String> allProviders = getLocManager().getAllProviders();
        String totalCountMessage = allProviders.size() + "";
        String providersCaption = "";
        for (String temp : allProviders) {
            providersCaption += temp + ", ";
        }
        providersCaption = providersCaption.substring(0, providersCaption.length() - 2);
        String[] msgParameters = new String[]{totalCountMessage, providersCaption};
        showDialogNotificationOnlyAccept(context, R.string.msgNote, R.string.msgNoLocationProviderEnabled, new HDialogs.StringAlternative(msgParameters).setDelimiter("[s]"), DialogState.INFO, null);
    }

    //*******************CheckGooglePlayServicesAvailable**************************************
    public static boolean checkGooglePlayServicesAvailable(Context context) {
        // Check that Google Play services is available
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        // If Google Play services is available
        if (ConnectionResult.SUCCESS == resultCode) {
            return true;
            // Google Play services was not available for some reason
        } else {
            // Every failure code is logged with its error string. The error dialog is shown only
            // when Play services reports the problem as one the user can resolve, and false is
            // returned either way.
            Log.e("Error", "Google Play services not available: " + GooglePlayServicesUtil.getErrorString(resultCode));
            // If the user can resolve the error, tell them
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                DialogOkCancel okCancel = new DialogOkCancel(context, MessageType.mtError, context.getResources().getString(R.string.msgNotFoundGooglePlayService), mrOk, context.getResources().getString(R.string.title_error_message));
                okCancel.show();
            }
            return false;
        }
    }

    /**
     * Connected means an active network exists and reports isConnected; a null active network
     * gives false. Any exception shows a toast and leaves the result false.
     */
    public static boolean isNetworkConnected(Context context, boolean showErrorIfDisconnected) {
        boolean result = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            result = connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
            if (showErrorIfDisconnected && result == false) {
                DialogOkCancel okCancel = new DialogOkCancel(context, MessageType.mtError, context.getResources().getString(R.string.msg_noConnection), mrOk, context.getResources().getString(R.string.title_error_message));
                okCancel.show();
            }
        } catch (Exception ex) {
            showMeaasge(context.getString(R.string.msg_noServiceActive), Toast.LENGTH_LONG);
        }
        return result;
    }

    /**
     * Returns kilometres from the stored source position to the given point. distanceBetween
     * writes metres into results[0], which is divided by 1000 and passed to roundTwoDecimals, so
     * 12345 m becomes 12.345 before rounding. Reading the source position starts location updates
     * if they are not yet running.
     */
    public static double getDistance(double lat2, double lon2) {
        float[] results = new float[1];
        Location.distanceBetween(getSourceLat(), getSourcelon(), lat2, lon2, results);
        return roundTwoDecimals(results[0] / 1000);
    }

    /**
     * Seeds the coordinates from a cached last-known fix without waiting for updates, trying the
     * network, then GPS, then the passive provider. If all return null or permission is missing,
     * the stored values stay as they were; locationBase is not changed.
     */
    public static void specifyLastLocation(Context context) {
        if (Utils.checkFineCoarsePermission((Activity) context, null, -1)) {
            LocationManager locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
            Location temp = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (temp == null) {
                temp = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            if (temp == null) {
                temp = locationManager.getLastKnownLocation("passive");
            }
            if (temp != null) {
                sourceLat = temp.getLatitude();
                sourcelon = temp.getLongitude();
            }
        }
    }

    /**
     * Returns true if the network or GPS provider is enabled. When neither is, it asks the user
     * whether to open the system location settings and shows a toast on decline or if that screen
     * cannot start; the return value does not wait for the user's choice.
     */
    public static boolean checkIfNetworkLocationAvailable(final Context context) {
        boolean result = false;
        try {
            if (getLocManager() != null) {
                result = getLocManager().isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            }
            // Falls back to GPS so a device with only GPS turned on still counts as available.
            if (result == false) {
                result = getLocManager().isProviderEnabled(LocationManager.GPS_PROVIDER);
            }
        } catch (Exception ex) {
            showMeaasge(context.getString(R.string.msg_noServiceActive), Toast.LENGTH_LONG);
        }
        if (result == false) {
            showDialogNotification(context, "", context.getResources().getString(R.string.msg_noServiceConnect), null, DialogState.CONFIRM, true, new Runnable() {
                @Override
                public void run() {
                    try {
                        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    } catch (Exception ex) {
                        showMeaasge(context.getString(R.string.msg_noServiceActive), Toast.LENGTH_LONG);
                    }
                }
            }, true, new Runnable() {
                @Override
                public void run() {
                    showMeaasge(context.getString(R.string.msg_noServiceActive), Toast.LENGTH_LONG);
                }
            });
        } else if (getSourceLat() == 0 || getSourcelon() == 0) {
            // Providers are on but no fix has been stored yet (0 acts as the empty value). Updates
            // are requested from the network provider and, if the coordinates still read 0 at the
            // check below, also from GPS.
            try {
                if (Utils.checkFineCoarsePermission((Activity) context, null, -1)) {
                    getLocManager().requestLocationUpdates("network", 60000l, 100, getLocationListener());
                    if (getSourceLat() == 0 || getSourcelon() == 0) {
                        getLocManager().requestLocationUpdates("gps", 60000l, 100, getLocationListener());
                    }
                }
            } catch (Exception ex) {
                showMeaasge(context.getString(R.string.msg_noServiceActive), Toast.LENGTH_LONG);
            }
        }
        return result;
    }

    /**
     * Overwrites the stored latitude; a later listener callback or specifyLastLocation call
     * replaces it.
     */
    public static void setSourceLat(double sourceLat) {
        MapService.sourceLat = sourceLat;
    }

    public static void setSourcelon(double sourcelon) {
        MapService.sourcelon = sourcelon;
    }
}
