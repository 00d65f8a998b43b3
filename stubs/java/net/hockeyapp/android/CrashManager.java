// Stand-in for the HockeyApp crash reporting SDK (not served by any registry): registering keeps
// the app id; no crash report is collected or sent.
package net.hockeyapp.android;

import android.content.Context;

public final class CrashManager {

    private static String appIdentifier;

    private CrashManager() {
    }

    public static void register(Context context, String appId) {
        appIdentifier = appId;
    }
}
