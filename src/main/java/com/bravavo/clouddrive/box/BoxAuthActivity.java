/*
 * Runs the Box sign-in page and returns the authorization code from the redirect to the caller
 * through setResult. It cancels instead when the returned state does not match the state in the
 * authorize URL.
 */
package com.bravavo.clouddrive.box;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;

public class BoxAuthActivity extends OAuthWebActivity {

    private String expectedState;

    @Override
    protected void onRedirect(String url) {
        Uri uri = Uri.parse(url);
        // A state mismatch cancels; if the authorize URL carried no state, the check is skipped.
        if (expectedState != null && !expectedState.equals(uri.getQueryParameter("state"))) {
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }
        String code = uri.getQueryParameter("code");
        Intent data = new Intent().putExtra("code", code);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestFeature must run before content is added, and super.onCreate adds it through
        // setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String authorizeUrl = intent.getStringExtra("url_authorize");
        String redirectUrl = intent.getStringExtra("url_redirect");
        expectedState = authorizeUrl != null ? Uri.parse(authorizeUrl).getQueryParameter("state") : null;
        loadAuthPage(authorizeUrl, redirectUrl);
    }
}
