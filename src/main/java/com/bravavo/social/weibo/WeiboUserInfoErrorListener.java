/*
 * Routes a failed user-info request to WeiboAuthActivity.handleUserInfoError, which hides loading
 * and finishes without a toast, keeping stored credentials.
 */
package com.bravavo.social.weibo;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class WeiboUserInfoErrorListener implements Response.ErrorListener {

    final WeiboAuthActivity activity;

    WeiboUserInfoErrorListener(WeiboAuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.handleUserInfoError(error);
    }

}
