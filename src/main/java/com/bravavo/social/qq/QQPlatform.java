/*
 * Exposes the QQ sign-in as a SocialActionHandler: onSuccess launches QQAuthActivity with the app
 * id, key and callback URL, and the other methods read or clear the qq_ values that activity
 * stores in EncryptedPrefs. Nothing is cached in fields, so each call reads the current stored
 * state.
 */
package com.bravavo.social.qq;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bravavo.social.StringIds;
import com.bravavo.social.common.SocialActionHandler;
import com.bravavo.social.common.util.EncryptedPrefs;

public class QQPlatform implements SocialActionHandler {

    private final Context context;
    private final String appId;
    private final String appKey;
    private final String callbackUrl;

    public QQPlatform(Context context, String appId, String appKey, String callbackUrl) {
        super();
        this.context = context;
        this.appId = appId;
        this.appKey = appKey;
        this.callbackUrl = callbackUrl;
    }

    @Override
    public String getTitle() {
        return context.getString(StringIds.brand_qq);
    }

    @Override
    public String getUrl() {
        // Returns the stored access token, not a URL; empty after onFailure.
        return EncryptedPrefs.getSecureString(context, "qq_access_token");
    }

    @Override
    public String getMessage() {
        // Returns the stored open id.
        return EncryptedPrefs.getSecureString(context, "qq_open_id");
    }

    @Override
    public void onSuccess() {
        Intent intent = new Intent();
        intent.setClass(context, QQAuthActivity.class);
        intent.putExtra("app_id", appId);
        intent.putExtra("app_key", appKey);
        intent.putExtra("callback_url", callbackUrl);
        context.startActivity(intent);
    }

    @Override
    public void onFailure() {
        // Writes empty strings rather than removing keys, which isEnabled treats the same as never
        // signed in.
        EncryptedPrefs.putSecureString(context, "qq_access_token", "");
        EncryptedPrefs.putSecureString(context, "qq_open_id", "");
        EncryptedPrefs.putSecureString(context, "qq_expires", "");
        EncryptedPrefs.putSecureString(context, "qq_user_name", "");
    }

    @Override
    public boolean isEnabled() {
        String token = getUrl();
        String uid = getMessage();
        // True only when both token and open id are non-empty; the stored expiry and name are not
        // checked.
        return !TextUtils.isEmpty(token) && !TextUtils.isEmpty(uid);
    }

}
