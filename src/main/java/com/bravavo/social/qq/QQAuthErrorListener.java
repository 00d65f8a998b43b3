/*
 * Routes a failed open-id request to QQAuthActivity.finishWithError, which toasts, hides loading
 * and finishes; the error itself is ignored.
 */
package com.bravavo.social.qq;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class QQAuthErrorListener implements Response.ErrorListener {

    final QQAuthActivity activity;

    QQAuthErrorListener(QQAuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.finishWithError();
    }

}
