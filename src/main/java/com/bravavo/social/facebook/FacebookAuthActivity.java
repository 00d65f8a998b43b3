package com.bravavo.social.facebook;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.Pair;

import b.a_2;
import b.h_2;
import b.c.b_2;
import b.g.l;

import com.e.a.ac;
import com.e.a.ae;
import com.e.a.af;
import com.e.a.ah;
import com.bravavo.social.common.LoadingActivity;
import com.bravavo.social.common.SimpleWebViewActivity;
import com.bravavo.social.common.util.EncryptedPrefs;
import com.bravavo.social.common.util.ToastUtils;

import org.json.JSONObject;

/**
 * Runs the Facebook login in a web view, stores the returned access token, then fetches and stores
 * the user's id and name before finishing.
 */
public class FacebookAuthActivity extends LoadingActivity{
	
	private Context context;
	private String clientId;
	private String callbackUrl;

    final void saveUser(String user, String uid) {
        EncryptedPrefs.putSecureString(context, "facebook_user_name", user);
        EncryptedPrefs.putSecureString(context, "facebook_user_id", uid);
    }
	
	private void saveAccessToken(String at){
        EncryptedPrefs.putSecureString(context, "facebook_access_token", at);
	}

    /**
     * Emits exactly one (id, name) pair and then completes, or emits the error; nothing runs until
     * the returned sequence is subscribed.
     */
    public a_2<Pair<String, String>> fetchUserInfo(final String accessToken) {
        return a_2.a(new b.b_2<Pair<String, String>>() {
            @Override
            public void a(h_2<? super Pair<String, String>> subscriber) {
                try {
                    String format = "https://graph.facebook.com/v2.2/me?access_token=%s";
                    String url = String.format(format, accessToken);
                    ae request = new af().a(url).a().b();
                    ah response = new ac().a(request).a();
                    // A null or unsuccessful response is turned into an error, so the subscriber
                    // sees a failure rather than an empty result.
                    if (response == null || !response.d())
                        throw new Exception(String.format("Retrieve User Info Failed: %s", request));
                    JSONObject json = new JSONObject(response.h().f());
                    // The pair is (id, name); saveUser takes them in the opposite order, name
                    // first.
                    subscriber.a(Pair.create(json.getString("id"), json.getString("name")));
                    subscriber.b_();
                } catch (Exception e) {
                    subscriber.a(e);
                }
            }
        });
    }
	
	@Override
	protected void finishOnCancel() {
		// Clears any stored Facebook token, name and id so a cancelled login does not leave the
		// provider looking enabled.
		new FacebookAuthProvider(this, clientId, callbackUrl).onFailure();
		super.finishOnCancel();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// only the web view's 2468 result carries the login data
		if (resultCode != 2468) {
			finish();
		}else{
			// The token is saved before the user lookup, so it stays stored even when that lookup
			// fails.
			String accessToken = data.getStringExtra("access_token");
			saveAccessToken(accessToken);
			showLoading();
            // Fetch runs on the scheduler from l.a() and the result is observed on the one from
            // b.a.c.a_2.a(); both callbacks touch the UI, so the observing side must stay on the
            // UI thread.
            b.a.a.a_2.a(this, fetchUserInfo(accessToken)).a(b.a.c.a_2.a()).b(l.a())
                    .a(new b_2<Pair<String, String>>() {
                        @Override
                        public void a(Pair<String, String> pair) {
                            // Argument order matters: second is the name, first is the id.
                            saveUser(pair.second, pair.first);
                            hideLoading();
                            finish();
                        }
                    }, new b_2<Throwable>() {
                        @Override
                        public void a(Throwable e) {
                            ToastUtils.showAuthFailToast(getApplicationContext());
                            hideLoading();
                            finish();
                        }
                    });
		}
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		context = getApplicationContext();
		clientId = getIntent().getStringExtra("client_id");
		callbackUrl = getIntent().getStringExtra("callback");
		
		// response_type=token asks for the token directly in the redirect, so no code-for-token
		// exchange is needed here.
		String format = "https://www.facebook.com/dialog/oauth?client_id=%s&redirect_uri=%s&response_type=token&scope=public_profile,publish_actions";
		String url = String.format(format, clientId, callbackUrl);
		
		Intent intent = new Intent(this, SimpleWebViewActivity.class);
		intent.putExtra("load", url);
		intent.putExtra("callback", callbackUrl);
		// Tells the web view which redirect parameter to hand back; onActivityResult reads the
		// same "access_token" key.
		intent.putExtra("data_1", "access_token");
		
		startActivityForResult(intent, 0);
	}
}
