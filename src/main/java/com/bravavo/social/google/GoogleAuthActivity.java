/*
 * Runs a Google authorization-code login in three steps. onCreate checks the client id, secret and
 * redirect URI from the launching intent and opens SimpleWebViewActivity on the consent URL,
 * asking for the "code" value; on the accepted result, onActivityResult shows loading and
 * requestAccessToken POSTs the code to the token endpoint through a new Volley queue.
 * handleTokenResponse saves the access token and passes the id_token to requestUserInfo, whose GET
 * to the tokeninfo endpoint goes on the same queue, and handleUserInfoResponse saves the user id
 * and email and finishes. The requestQueue field links these steps and lets finishOnCancel cancel
 * both tagged requests before clearing stored credentials.
 */
package com.bravavo.social.google;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.bravavo.social.common.LoadingActivity;
import com.bravavo.social.common.SimpleWebViewActivity;
import com.bravavo.social.common.util.EncryptedPrefs;
import com.bravavo.social.common.util.ToastUtils;
import com.bravavo.social.common.ServiceHosts;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleAuthActivity extends LoadingActivity{
	
	private Context context;
	private String clientId;
	private String clientSecret;
	private String redirectUri;
	/**
	 * Created in requestAccessToken and reused by requestUserInfo; it stays null until a code has
	 * arrived, which is why finishOnCancel checks it.
	 */
	private RequestQueue requestQueue;
	
	/**
	 * Token-request failure path: the error is not inspected, only a toast is shown before
	 * closing.
	 */
	private void onLoginError(VolleyError volleyError) {
		ToastUtils.showAuthFailToast(this);
		
		hideLoading();
		finish();
	}
	
	
	/**
	 * Builds an authorization_code form POST; Volley sends the map returned by getParams as the
	 * request body. Each call creates a new RequestQueue and overwrites the field.
	 */
	private void requestAccessToken(String code){
		final Map<String, String> params = new HashMap<String, String>();
		params.put("code", code);
		params.put("client_id", clientId);
		params.put("client_secret", clientSecret);
		params.put("redirect_uri", redirectUri);
		params.put("grant_type", "authorization_code");
		
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				onLoginError(volleyError);
			}
		};
		
		Request<JSONObject> request = new Request<JSONObject>(Request.Method.POST, 
                ServiceHosts.url("https://accounts.google.com/o/oauth2/token"), errorListener){

            // Volley calls deliverResponse on the main thread, so handleTokenResponse and its UI
            // calls run there.
            protected void handleTokenJson(JSONObject result){
                handleTokenResponse(result);
            }

            @Override
            protected void deliverResponse(JSONObject response) {
                handleTokenJson(response);
            }
			
			@Override
			protected Map<String, String> getParams() {
				return params;
			}

			// Runs on a Volley worker thread; the body is decoded with the platform default
			// charset, and the null cache entry keeps the response out of Volley's cache.
			@Override
			protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
				try {
					JSONObject json = new JSONObject(new String(response.data));
					return Response.success(json, null);
				} catch (JSONException e) {
					ToastUtils.showAuthFailToast(GoogleAuthActivity.this);
				}
				return null;
			}
		};
		
		// The tag lets finishOnCancel cancel this request by name.
		request.setTag("tag_google_access_token");
		
		requestQueue = Volley.newRequestQueue(this);
		requestQueue.add(request);
	}
	
	
	/**
	 * The access token is saved before id_token is read, so a response without id_token still
	 * leaves the token stored; either missing field closes the activity without a toast.
	 */
	private void handleTokenResponse(JSONObject jsonObject){
		try{
			saveAccessToken(jsonObject.getString("access_token"));
			requestUserInfo(jsonObject.getString("id_token"));
		}catch(JSONException e){
			hideLoading();
			finish();
		}
	}

	
	private void onUserInfoError(VolleyError volleyError) {
		hideLoading();
		finish();
	}
	
	
	/**
	 * Only reached from the token response, so requestQueue already exists; the id_token is
	 * formatted into the query string.
	 */
	private void requestUserInfo(String idToken){
		String userInfoUrl = String.format(
				ServiceHosts.url("https://www.googleapis.com/oauth2/v1/tokeninfo?id_token=%s"), idToken);
		
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				onUserInfoError(volleyError);
			}
		};
		
		Request<JSONObject> request = new Request<JSONObject>(Request.Method.GET, userInfoUrl, errorListener) {

            protected void handleUserJson(JSONObject userJson){
                handleUserInfoResponse(userJson);
            }
            
            @Override
			protected void deliverResponse(JSONObject response) {
                handleUserJson(response);
			}

			@Override
			protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
				try {
					JSONObject json = new JSONObject(new String(response.data));
					return Response.success(json, null);
				} catch (JSONException e) {}
				return null;
			}
		};
		
		// Second tag cancelled by finishOnCancel.
		request.setTag("tag_google_user_info");
		
		requestQueue.add(request);
	}
	
	
	/**
	 * A missing field is only logged, and the activity finishes either way; for example, with
	 * user_id present but email missing, the open id is saved and the email is not.
	 */
	private void handleUserInfoResponse(JSONObject jsonObject) {
		try {
			// user_id is stored as google_open_id, which GoogleAuthProvider.isEnabled requires
			// alongside the access token.
			saveOpenId(jsonObject.getString("user_id"));
			saveEmail(jsonObject.getString("email"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		hideLoading();
		finish();
	}


	private void saveAccessToken(String accessToken){
        EncryptedPrefs.putSecureString(context, "google_access_token", accessToken);
	}
	
	private void saveOpenId(String openId){
        EncryptedPrefs.putSecureString(context, "google_open_id", openId);
	}
	
	private void saveEmail(String email){
        EncryptedPrefs.putSecureString(context, "google_email", email);
	}
	
	
	@Override
	protected void finishOnCancel() {
		// Cancelling both tags keeps their listeners from firing after the stored values are
		// cleared below.
		if (requestQueue != null) {
			requestQueue.cancelAll("tag_google_access_token");
			requestQueue.cancelAll("tag_google_user_info");
		}
		
		new GoogleAuthProvider(this, clientId, clientSecret, redirectUri).onFailure();
		
		super.finishOnCancel();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);

        // only the web view's 2468 result carries the login data
        if (resultCode != 2468) {
            finish();
        }else{
            // The key matches the data_1 value "code" passed to the web view in onCreate.
            String code = data.getStringExtra("code");
            showLoading();
            requestAccessToken(code);
        }
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		context = getApplicationContext();
		clientId = getIntent().getStringExtra("client_id");
		clientSecret = getIntent().getStringExtra("client_secret");
		redirectUri = getIntent().getStringExtra("redirect_uri");
		
		// Each of the three extras is later sent to Google, so a missing one stops the activity
		// here.
		if (clientId == null) 
			throw new NullPointerException("Client Id must not be null");
		if (clientSecret == null)
			throw new NullPointerException("Client Secret must not be null");
		if (redirectUri == null)
			throw new NullPointerException("Callback Url must not be null");
		
		// Only the client_id part goes through ServiceHosts.url; the rest is appended afterwards,
		// and the two %s are filled with clientId, then redirectUri.
		String format = ServiceHosts.url("https://accounts.google.com/o/oauth2/auth?client_id=%s")
				+ "&response_type=code&scope=openid email&redirect_uri=%s";
		String url = String.format(format, clientId, redirectUri);
		
        Intent intent = new Intent();
        intent.setClass(this, SimpleWebViewActivity.class);
        intent.putExtra("data_1", "code");
        intent.putExtra("load", url);
        intent.putExtra("callback", redirectUri);
        
		startActivityForResult(intent, 0);
	}
}
