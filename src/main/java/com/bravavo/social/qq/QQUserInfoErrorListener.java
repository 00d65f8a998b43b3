/*
 * Routes a failed user-info request to QQAuthActivity.handleVolleyError, which toasts, hides
 * loading and finishes while keeping saved credentials.
 */
package com.bravavo.social.qq;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class QQUserInfoErrorListener implements Response.ErrorListener {

    final QQAuthActivity activity;

    QQUserInfoErrorListener(QQAuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.handleVolleyError(error);
    }

}
