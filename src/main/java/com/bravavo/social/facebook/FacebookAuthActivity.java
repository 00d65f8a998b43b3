/*
 * Runs a Facebook token login: onCreate builds the OAuth dialog URL from the client id and
 * callback in the launching intent and starts SimpleWebViewActivity for a result, asking it to
 * return the "access_token" value. On the accepted result, onActivityResult stores the token and
 * subscribes to fetchUserInfo, which calls the Graph "me" endpoint; the returned id and name are
 * saved through EncryptedPrefs before the activity finishes. Any other result just finishes, and
 * finishOnCancel clears the stored Facebook values through FacebookAuthProvider.onFailure before
 * deferring to the superclass. The context, clientId and callbackUrl fields are set in onCreate
 * and read by the later callbacks, so those callbacks rely on onCreate having run.
 */
package com.bravavo.social.facebook;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.Pair;

import rx.Observable;
import rx.Subscriber;
import rx.android.app.AppObservable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.bravavo.social.common.LoadingActivity;
import com.bravavo.social.common.SimpleWebViewActivity;
import com.bravavo.social.common.util.EncryptedPrefs;
import com.bravavo.social.common.util.ToastUtils;
import com.bravavo.social.common.ServiceHosts;

import org.json.JSONObject;

public class FacebookAuthActivity extends LoadingActivity{
	
	/**
	 * Application context set in onCreate and used by both save helpers; it is null until onCreate
	 * runs.
	 */
	private Context context;
	private String clientId;
	private String callbackUrl;

    /**
     * Stores the display name and user id under the facebook_user_* keys;
     * FacebookAuthProvider.isEnabled later needs the id key, together with the token, to report a
     * login.
     */
    final void saveUser(String user, String uid) {
        EncryptedPrefs.putSecureString(context, "facebook_user_name", user);
        EncryptedPrefs.putSecureString(context, "facebook_user_id", uid);
    }
	
	private void saveAccessToken(String at){
        EncryptedPrefs.putSecureString(context, "facebook_access_token", at);
	}

    /**
     * Cold Observable: nothing runs until subscription, and each subscription makes a new blocking
     * OkHttp call, so it has to be subscribed off the main thread. It emits one Pair of (id, name)
     * and completes, or calls onError once for a non-successful status, a missing field or
     * unparseable JSON.
     */
    public Observable<Pair<String, String>> fetchUserInfo(final String accessToken) {
        return Observable.create(new Observable.OnSubscribe<Pair<String, String>>() {
            @Override
            public void call(Subscriber<? super Pair<String, String>> subscriber) {
                try {
                    String format = ServiceHosts.url("https://graph.facebook.com/v2.2/me?access_token=%s");
                    String url = String.format(format, accessToken);
                    Request request = new Request.Builder().url(url).get().build();
                    Response response = new OkHttpClient().newCall(request).execute();
                    // A failed status is turned into an exception so that it reaches
                    // subscriber.onError through the catch below instead of being parsed.
                    if (response == null || !response.isSuccessful())
                        throw new Exception(String.format("Retrieve User Info Failed: %s", request));
                    // getString throws JSONException when "id" or "name" is absent, which also
                    // ends in onError.
                    JSONObject json = new JSONObject(response.body().string());
                    subscriber.onNext(Pair.create(json.getString("id"), json.getString("name")));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }
	
	@Override
	protected void finishOnCancel() {
		// Writes empty strings for the token, name and id, so isEnabled reports false after a
		// cancel; onFailure itself does not use clientId or callbackUrl.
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
			// The extra name matches the data_1 value handed to the web view in onCreate.
			String accessToken = data.getStringExtra("access_token");
			// The token is saved before the user lookup, so it stays stored even if that lookup
			// fails.
			saveAccessToken(accessToken);
			showLoading();
            // Fetch runs on the io scheduler and the result is observed on the main thread; both
            // callbacks touch the UI, so the observing side must stay on the UI thread.
            AppObservable.bindActivity(this, fetchUserInfo(accessToken)).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                    .subscribe(new Action1<Pair<String, String>>() {
                        @Override
                        public void call(Pair<String, String> pair) {
                            // The pair is (id, name), so second is the name and first the id,
                            // matching saveUser's (user, uid) order.
                            saveUser(pair.second, pair.first);
                            hideLoading();
                            finish();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable e) {
                            // Any error from the fetch, network or JSON, shows the auth-failure
                            // toast and ends the activity.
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
		
		// response_type=token asks for the access token directly; the two %s slots are filled with
		// clientId, then callbackUrl.
		String format = ServiceHosts.url("https://www.facebook.com/dialog/oauth?client_id=%s&redirect_uri=%s&response_type=token&scope=public_profile,publish_actions");
		String url = String.format(format, clientId, callbackUrl);
		
		Intent intent = new Intent(this, SimpleWebViewActivity.class);
		intent.putExtra("load", url);
		intent.putExtra("callback", callbackUrl);
		// Names the parameter the web view hands back; onActivityResult reads the same
		// "access_token" extra.
		intent.putExtra("data_1", "access_token");
		
		// Request code 0 is never checked in onActivityResult; only the result code decides the
		// path.
		startActivityForResult(intent, 0);
	}
}
