package as.leap.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Facts about the app itself, from its package and its manifest meta-data.
 */
public final class PackageUtils {

    private PackageUtils() {
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // With flags 0, only the basic fields are filled in. An unknown package gives null,
            // which callers turn into "".
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // versionName can be absent from the manifest.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getAppVersion(Context context) {
        PackageInfo info = getPackageInfo(context);
        // The version code as decimal text, e.g. "12".
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    public static Bundle getMetaData(Context context) {
        try {
            return context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            // metaData is itself null when the manifest declares none.
            return null;
        }
    }

    /**
     * The download channel from the manifest meta-data "las_channel", or null.
     */
    public static String getChannel(Context context) {
        Bundle metaData = getMetaData(context);
        // Read as an Object, so a numeric channel value still comes back as its text.
        Object channel = metaData == null ? null : metaData.get("las_channel");
        return channel == null ? null : channel.toString();
    }

    /**
     * True when the manifest names the Google Play services version it was built with.
     */
    public static boolean hasGmsVersion(Context context) {
        Bundle metaData = getMetaData(context);
        // Only the key's presence is tested, not its value.
        return metaData != null && metaData.containsKey("com.google.android.gms.version");
    }
}
