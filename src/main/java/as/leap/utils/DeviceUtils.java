/*
 * Reads device and locale facts from Android's Build, Settings, Locale, telephony, connectivity
 * and display services. Each getter routes possibly null platform values through orEmpty, so
 * callers get "" or "none" instead of null.
 */
package as.leap.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * Device facts sent with installations and analytics; none of them returns null.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * Turns a null from the platform into "" so callers can concatenate and send values unchecked.
     */
    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    public static String getPlatform() {
        return "android";
    }

    public static String getOsVersion() {
        return orEmpty(Build.VERSION.RELEASE);
    }

    public static String getDeviceModel() {
        return orEmpty(Build.MODEL);
    }

    public static String getDeviceName() {
        // Each part is made non-null on its own, so a missing manufacturer gives " Pixel" rather
        // than "null Pixel".
        return orEmpty(Build.MANUFACTURER) + " " + orEmpty(Build.MODEL);
    }

    public static String getDeviceId2(Context context) {
        // ANDROID_ID can be null on some devices. That case becomes "".
        return orEmpty(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    public static String getLanguage2() {
        return orEmpty(Locale.getDefault().getLanguage());
    }

    public static String getCountryCode() {
        return orEmpty(Locale.getDefault().getCountry());
    }

    public static String getOperatorCode(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A device without telephony service returns no manager, and "" is reported.
        return telephony == null ? "" : orEmpty(telephony.getNetworkOperator());
    }

    /**
     * The active network's type name (e.g. WIFI, MOBILE), or "none".
     */
    public static String getNetworkType2(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A network that exists but is not connected counts as "none", as does a missing manager
        // or no active network.
        return info == null || !info.isConnected() ? "none" : orEmpty(info.getTypeName());
    }

    public static String getScreenResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Uses pixels of the current orientation, for example 1080*1920 in portrait and 1920*1080
        // in landscape.
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    public static boolean isTablet(Context context) {
        // Masking keeps only the size bits of screenLayout. Large and xlarge layouts both count as
        // tablets.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
