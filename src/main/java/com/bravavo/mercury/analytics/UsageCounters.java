package com.bravavo.mercury.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import com.bravavo.mercury.MercuryApplication;

/**
 * The local usage counters that UsageEvents' record methods update: one count per name, plus the
 * latest bookmark and speed dial totals, kept in the "usage_counters" preferences file.
 */
class UsageCounters {

    private static SharedPreferences prefs() {
        return MercuryApplication.getAppContext().getSharedPreferences("usage_counters", Context.MODE_PRIVATE);
    }

    /**
     * synchronized so that two calls for the same name cannot both read the old count and lose an
     * increment.
     */
    static synchronized void record(String name) {
        SharedPreferences prefs = prefs();
        prefs.edit().putInt(name, prefs.getInt(name, 0) + 1).apply();
    }

    static void updateCounts(int bookmarks, int speedDials) {
        // The totals replace the stored values; they are not added to them.
        prefs().edit().putInt("bookmark_total", bookmarks).putInt("speeddial_total", speedDials).apply();
    }
}
