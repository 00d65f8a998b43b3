/*
 * Routes a failed token-exchange request to WeiboAuthActivity.handleTokenError, which shows the
 * failure toast, hides loading and finishes the activity.
 */
package com.bravavo.social.weibo;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class WeiboTokenErrorListener implements Response.ErrorListener {

    final WeiboAuthActivity activity;

    WeiboTokenErrorListener(WeiboAuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.handleTokenError(error);
    }

}
