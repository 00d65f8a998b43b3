/*
 * Keeps an on/off switch for each share service in the app's private "share_accounts" preferences,
 * and builds each service's share client with fixed app keys. The switches and the clients are
 * separate: the getters below read only the stored boolean, while a client's own isAuthorized
 * decides whether a login exists. Every client getter builds a new instance on each call, and
 * nothing is cached here.
 */
package com.bravavo.mercury.utils.share;

import android.content.Context;
import android.content.SharedPreferences;

import com.bravavo.mercury.MercuryApplication;
import com.bravavo.social.facebook.FacebookShareClient;
import com.bravavo.social.pocket.PocketShareClient;
import com.bravavo.social.qq.QqShareClient;
import com.bravavo.social.twitter.TwitterShareClient;
import com.bravavo.social.weibo.WeiboShareClient;

/**
 * The share screen's accounts: whether each service is turned on for sharing (kept in the
 * "share_accounts" preferences) and its share client with the app's keys.
 */
public class ShareAccountManager {

    /**
     * Passed to all five clients as their callback or redirect address.
     */
    private static final String CALLBACK_URL = "http://localhost";

    /**
     * Looked up through the application instance on every call rather than held in a field, so the
     * static getters and setters need no Context of their own.
     */
    private static SharedPreferences prefs() {
        return MercuryApplication.getInstance().getSharedPreferences("share_accounts", Context.MODE_PRIVATE);
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so a
     * getter called right afterwards already sees the new value.
     */
    private static void setEnabled(String key, boolean enabled) {
        prefs().edit().putBoolean(key, enabled).apply();
    }

    public static TwitterShareClient getTwitterClient(Context context) {
        return new TwitterShareClient(context, "YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET", CALLBACK_URL);
    }

    public static FacebookShareClient getFacebookClient(Context context) {
        return new FacebookShareClient(context, "YOUR_FACEBOOK_CLIENT_ID", CALLBACK_URL);
    }

    public static PocketShareClient getPocketClient(Context context) {
        return new PocketShareClient(context, "YOUR_POCKET_CONSUMER_KEY", CALLBACK_URL);
    }

    public static QqShareClient getQqClient(Context context) {
        return new QqShareClient(context, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY", CALLBACK_URL);
    }

    public static WeiboShareClient getWeiboClient(Context context) {
        return new WeiboShareClient(context, "YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET", CALLBACK_URL);
    }

    /**
     * An unset key reads as false, so every service starts switched off until its setter is
     * called.
     */
    public static boolean isTwitterEnabled() {
        return prefs().getBoolean("twitter", false);
    }

    public static boolean isFacebookEnabled() {
        return prefs().getBoolean("facebook", false);
    }

    public static boolean isPocketEnabled() {
        return prefs().getBoolean("pocket", false);
    }

    public static boolean isQqEnabled() {
        return prefs().getBoolean("qq", false);
    }

    public static boolean isWeiboEnabled() {
        return prefs().getBoolean("weibo", false);
    }

    public static void setTwitterEnabled(boolean enabled) {
        setEnabled("twitter", enabled);
    }

    public static void setFacebookEnabled(boolean enabled) {
        setEnabled("facebook", enabled);
    }

    public static void setPocketEnabled(boolean enabled) {
        setEnabled("pocket", enabled);
    }

    public static void setQqEnabled(boolean enabled) {
        setEnabled("qq", enabled);
    }

    public static void setWeiboEnabled(boolean enabled) {
        setEnabled("weibo", enabled);
    }
}
