/*
 * Sends the user either to the MShare share activity or to a page where MShare can be installed.
 * startActivityOrStore makes its checks in order. It first asks whether the explicit share
 * activity resolves, then whether any app handles the market URI, and otherwise falls back to a
 * web store link. Both checks query the package manager with default-only matching.
 */
package com.bravavo.mercury.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;
import java.util.Locale;

public final class AppStoreUtils {

    /**
     * Used both to probe for a market handler and to launch it, so the check and the launch see
     * the same URI.
     */
    private static Intent createMarketIntent() {
        return new Intent().setData(Uri.parse("market://details?id=com.bravavo.mshare"));
    }

    /**
     * Start MShare activity or open the app page in app store
     *
     * @param context Context
     * @param from    the intent to start when MShare is installed
     */
    public static void startActivityOrStore(Context context, Intent from) {
        if (isShareActivityInstalled(context)) {
            context.startActivity(from);
        } else if (isMarketAvailable(context)) {
            context.startActivity(createMarketIntent());
        } else {
            String mshareLinkStr;
            // Upper-casing with Locale.US keeps the comparison independent of the device locale's
            // case rules; only a CN default country gets the first link.
            if ("CN".equals(Locale.getDefault().getCountry().toUpperCase(Locale.US))) {
                mshareLinkStr = "http://www.wandoujia.com/apps/com.bravavo.mshare";
            } else {
                mshareLinkStr = "https://play.google.com/store/apps/details?id=com.bravavo.mshare";
            }
            context.startActivity(new Intent().setData(Uri.parse(mshareLinkStr)));
        }
    }

    private static boolean isShareActivityInstalled(Context context) {
        List<ResolveInfo> acts = context.getPackageManager().queryIntentActivities(new Intent().setClassName("com.bravavo.mshare", "com.bravavo.mercury.share.ShareActivity"), PackageManager.MATCH_DEFAULT_ONLY);
        // True when at least one activity matches the explicit component; a null list counts as
        // not installed.
        return acts != null && acts.size() > 0;
    }

    private static boolean isMarketAvailable(Context context) {
        List<ResolveInfo> acts = context.getPackageManager().queryIntentActivities(createMarketIntent(), PackageManager.MATCH_DEFAULT_ONLY);
        return acts != null && acts.size() > 0;
    }
}
