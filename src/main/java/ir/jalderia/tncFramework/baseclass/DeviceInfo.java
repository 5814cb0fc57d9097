/*
 * Collects device, OS, display and app-version details into static fields that the static getters
 * then read. Each constructor call fills only the fields still at their default (null or zero).
 * The first instance built with a Context therefore does the real lookups, and later ones reuse
 * those values. Four telephony-style fields are reset to fixed placeholder values on every call.
 * Getters such as getDispWidthInPix and getOsVrId depend on a constructor having run first, since
 * nothing else in this class assigns those fields.
 */
package ir.jalderia.tncFramework.baseclass;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

/**
 * Use this class to get device, display and application version information
 */

public class DeviceInfo {
    private static final String FILE_NAME = "torfenegar";
    /**
     * Set by the first constructor that finds dispDencity at zero. The width and height getters
     * read it directly and need it to be set.
     */
    private static DisplayMetrics metrics;
    private static int osVrId, apkVrId, dispDencity;
    private static String apkVrName, apkVrNameId, androidId, imei, simId, networkType, wifiID, tel,
    model, manufacturer, uniqeID, softwareName;

    public DeviceInfo(Context context) {
        if (androidId == null) {
            androidId = Settings.Secure.getString(
                    context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        if (osVrId == 0) {
            osVrId = Build.VERSION.SDK_INT;
        }

        // Reloaded if either part of the version is missing. A lookup failure is logged and leaves
        // all three version fields as they were.
        if (apkVrId == 0 || apkVrName == null) {
            try {
                PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                apkVrId = pInfo.versionCode;
                apkVrName = pInfo.versionName;
                // Builds a numeric id from versionName: the part before the first dot, followed by
                // the rest padded with leading zeros to three characters. For example, "2.5" gives
                // "2"+"005" = "2005" and "3.12" gives "3"+"012" = "3012"; a rest of three or more
                // characters is appended as is.
                String a[] = new String[2];
                a[0] = apkVrName.substring(0, apkVrName.indexOf("."));
                a[1] = apkVrName.substring(apkVrName.indexOf(".") + 1);
                apkVrNameId = a[1];
                if (apkVrNameId.length() == 1)
                    apkVrNameId = "00" + apkVrNameId;
                if (apkVrNameId.length() == 2)
                    apkVrNameId = "0" + apkVrNameId;
                apkVrNameId = a[0] + apkVrNameId;

            } catch (PackageManager.NameNotFoundException e) {
                GlobalClass.logException(e);
            }
        }

        // Assigned unconditionally, so every new instance overwrites these four values with the
        // same placeholders.
        imei = "0";
        simId = "0";
        tel = "";
        networkType = "0";

        if (model == null) {
            model = Build.MODEL;
        }

        if (manufacturer == null) {
            manufacturer = Build.MANUFACTURER;
        }

        if (dispDencity == 0) {
            metrics = context.getResources().getDisplayMetrics();
            // Converts the density scale to dots per inch, e.g. 2.0 gives 320 and 1.5 gives 240;
            // the cast drops any fraction.
            dispDencity = (int) (metrics.density * 160f);
        }
    }

    public static String getFileName() {
        return FILE_NAME;
    }

    public static int getDispWidthInPix() {
        return metrics.widthPixels;
    }

    public static int getDispHeightInPix() {
        return metrics.heightPixels;
    }

    public static int getDispDencity() {
        return dispDencity;
    }

    public static int getOsVrId() {
        return osVrId;
    }

    public static int getApkVrId() {
        return apkVrId;
    }

    /**
     * will get softwareSerial from `MyUserDef`
     *
     * @return the software serial
     */
    public static String getSerialSoftware() {
        return GlobalClass.MyUserDef.softwareSerial;
    }

    /**
     * False for a blank serial or one equal to "000000" after trimming, so " 000000 " is also
     * invalid.
     */
    public static boolean isValidSerialSoftware() {
        return getSerialSoftware().trim().length() > 0 && !getSerialSoftware().trim().equals("000000");
    }

    public static String getApkVrName() {
        return apkVrName;
    }

    public static String getManufacturer() {
        return manufacturer;
    }

    public static String getModel() {
        return model;
    }

    public static String getSoftwareName() {
        return softwareName;
    }

    public static String getNetworkType() {
        return networkType;
    }

    public static String getSimId() {
        return simId;
    }

    public static String getTel() {
        return tel;
    }

    public static String getImei() {
        return imei;
    }

    public static String getAndroidId() {
        return androidId;
    }

    public static String getWifiID() {
        return wifiID;
    }

    public static String getUniqeID() {
        return uniqeID;
    }

    public static String getApkVrNameId() {
        return apkVrNameId;
    }

    @Override
    public String toString() {
        // Lists only the fields that are set (non-null, or positive for the two ints), each on its
        // own line beginning with a newline. The result therefore starts with "\n", and it is
        // empty when nothing is set.
        String strg = "";
        if (androidId != null)
            strg += "\nandroidId:" + androidId;

        if (osVrId > 0)
            strg += "\nosVrId:" + String.valueOf(osVrId);

        if (apkVrId > 0)
            strg += "\napkVrId:" + String.valueOf(apkVrId);
        if (apkVrName != null) {
            strg += "\napkVrName:" + apkVrName;
        }

        if (apkVrNameId != null) {
            strg += "\napkVrNameId:" + apkVrNameId;
        }

        if (imei != null)
            strg += "\nimei:" + imei;

        if (simId != null)
            strg += "\nsimId:" + simId;

        if (tel != null)
            strg += "\ntel:" + tel;

        if (networkType != null)
            strg += "\nnetworkType:" + networkType;

        if (wifiID != null)
            strg += "\nwifiID:" + wifiID;

        if (model != null)
            strg += "\nmodel:" + model;

        if (manufacturer != null)
            strg += "\nmanufacturer:" + manufacturer;

        return strg;
    }

}
