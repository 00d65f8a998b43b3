/*
 * Exposes the Weibo sign-in as a SocialActionHandler: onSuccess launches WeiboAuthActivity with
 * the app key, secret and callback URL, and the other methods read or clear the weibo_ values that
 * activity stores in EncryptedPrefs. Nothing is cached in fields, so each call reads the current
 * stored state.
 */
package com.bravavo.social.weibo;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bravavo.social.StringIds;
import com.bravavo.social.common.SocialActionHandler;
import com.bravavo.social.common.util.EncryptedPrefs;

public class WeiboPlatform implements SocialActionHandler {

    private final Context context;
    private final String appKey;
    private final String appSecret;
    private final String callbackUrl;

    public WeiboPlatform(Context context, String appKey, String appSecret, String callbackUrl) {
        super();
        this.context = context;
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.callbackUrl = callbackUrl;
    }

    @Override
    public String getTitle() {
        return context.getString(StringIds.brand_weibo);
    }

    @Override
    public String getUrl() {
        // Returns the stored access token, not a URL; empty after onFailure.
        return EncryptedPrefs.getSecureString(context, "weibo_access_token");
    }

    @Override
    public String getMessage() {
        // Returns the stored uid.
        return EncryptedPrefs.getSecureString(context, "weibo_uid");
    }

    @Override
    public void onSuccess() {
        Intent intent = new Intent();
        intent.setClass(context, WeiboAuthActivity.class);
        intent.putExtra("app_key", appKey);
        intent.putExtra("app_secret", appSecret);
        intent.putExtra("callback_url", callbackUrl);
        context.startActivity(intent);
    }

    @Override
    public void onFailure() {
        // Writes empty strings rather than removing keys, which isEnabled treats the same as never
        // signed in.
        EncryptedPrefs.putSecureString(context, "weibo_access_token", "");
        EncryptedPrefs.putSecureString(context, "weibo_uid", "");
        EncryptedPrefs.putSecureString(context, "weibo_expires", "");
        EncryptedPrefs.putSecureString(context, "weibo_user_name", "");
    }

    @Override
    public boolean isEnabled() {
        String token = getUrl();
        String uid = getMessage();
        // True only when both token and uid are non-empty; the stored expiry and user name are not
        // checked.
        return !TextUtils.isEmpty(token) && !TextUtils.isEmpty(uid);
    }

}
