/*
 * Entry point for Box: starts the OAuth flow, saves the exchanged tokens through TokenStore, and
 * exposes uploads, downloads and listings as Observables. Each operation is built through BoxApi
 * and passed through refreshIfExpired. When the stored access token has lapsed, that method puts a
 * refresh-token request ahead of the operation and saves the new tokens before the operation is
 * subscribed. startAuth and then handleAuthResult must run before the transfer methods have a
 * token to send.
 */
package com.bravavo.clouddrive.box;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.squareup.okhttp.OkHttpClient;
import com.bravavo.clouddrive.transfer.TransferProgress;

import java.io.File;
import java.math.BigInteger;
import java.security.SecureRandom;

import org.json.JSONObject;

public class BoxClient {

	private final OkHttpClient httpClient;
    private final TokenStore tokenStore;
	private final String clientId;
	private final String clientSecret;

	public BoxClient( Context context, String clientId, String clientSecret) {
		this.clientId = clientId;
		this.clientSecret = clientSecret;
		this.tokenStore = new TokenStore(context);
		this.httpClient = new OkHttpClient();
	}


	private Intent buildAuthorizeIntent(Activity activity) {
		String redirectUrl = "http://localhost";
		// 130 random bits printed in base 32 give the state value that BoxAuthActivity compares
		// against the redirect.
		String state = new BigInteger(130, new SecureRandom()).toString(32);
		String url = String.format("https://app.box.com/api/oauth2/authorize?response_type=code&client_id=%s&redirect_uri=%s&state=%s",
                this.clientId, redirectUrl, state);

		Intent intent = new Intent(activity, BoxAuthActivity.class);
		intent.putExtra("url_authorize", url);
		intent.putExtra("url_redirect", redirectUrl);

		return intent;
	}


    /**
     * The expiry check runs when this method is called, not when the result is subscribed. If a
     * refresh is due, the returned Observable first runs the refresh and saves its tokens, then
     * subscribes to the given Observable. Operations built by BoxApi read the authorization header
     * when they are constructed.
     */
    private <T> rx.Observable<T> refreshIfExpired(final rx.Observable<T> observable) {
        if (shouldRefreshToken()) {
            return BoxApi.refreshToken(httpClient, tokenStore.getRefreshToken(), clientId, clientSecret).flatMap(new rx.functions.Func1<JSONObject, rx.Observable<T>>() {
                @Override
                public rx.Observable<T> call(JSONObject jsonObject) {
                    saveTokens(jsonObject);
                    return observable;
                }
            });
        }
        return observable;
    }


    private void saveTokens(JSONObject jsonObject) {
        // Expiry values are stored as durations relative to this timestamp, and shouldRefreshToken
        // adds them back to it.
        tokenStore.setOauthTime(currentTimeSeconds());
        tokenStore.setAccessToken(jsonObject.optString("access_token"));

        long accessTokenExpiresIn = jsonObject.optLong("expires_in");
        tokenStore.setAccessTokenExpiresIn(accessTokenExpiresIn);
        tokenStore.setRefreshToken(jsonObject.optString("refresh_token"));

        // Refresh token lifetime: 60 days, in seconds
        long refreshTokenExpiresIn = 60L * 60 * 24 * 60;
        tokenStore.setRefreshTokenExpiresIn(refreshTokenExpiresIn);
    }

    // True when the access token has expired but the refresh token is still usable
    private boolean shouldRefreshToken() {
        long oauthTime = tokenStore.getOauthTime();
        long accessTokenExpiresIn = tokenStore.getAccessTokenExpiresIn();
        long refreshTokenExpiresIn = tokenStore.getRefreshTokenExpiresIn();
        // -1 is the TokenStore default for a missing key, so with no saved tokens, for example
        // after startAuth clears them, no refresh is attempted.
        if (oauthTime == -1 || accessTokenExpiresIn == -1 || refreshTokenExpiresIn == -1) {
            return false;
        }

        long currentTime = currentTimeSeconds();
        // Example: tokens saved at 1000 with expires_in 3600 have an expired access token at time
        // 5000 (4600 < 5000). The refresh window runs to 1000 + 5184000, so a refresh is due.
        boolean accessTokenExpired = accessTokenExpiresIn + oauthTime < currentTime;
        boolean refreshTokenExpired = !(currentTime < oauthTime + refreshTokenExpiresIn);

        return accessTokenExpired && !refreshTokenExpired;
    }

    private long currentTimeSeconds() {
        return System.currentTimeMillis() / 1000;
    }


	public rx.Observable<TransferProgress> uploadFile(File file, String parentId) {
        rx.Observable<TransferProgress> observable = BoxApi.uploadFile(this, httpClient, file, parentId);
        return refreshIfExpired(observable);
	}


	public rx.Observable<TransferProgress> downloadFile(String fileId, File file) {
        rx.Observable<TransferProgress> observable = BoxApi.downloadFile(this, httpClient, fileId, file);
        return refreshIfExpired(observable);
    }


	public rx.Observable<TransferProgress> uploadFromUrl(String url, String parentId) {
        rx.Observable<TransferProgress> observable = BoxApi.uploadFromUrl(this, httpClient, url, parentId);
        return refreshIfExpired(observable);
	}


	public rx.Observable<JSONObject> listItems(String folderId, boolean skipFolders) {
        rx.Observable<JSONObject> observable = BoxApi.listItems(this, httpClient, folderId, skipFolders);
        return refreshIfExpired(observable);
	}


	/**
	 * Uses the stored token, or an empty string after clear, which gives just the Bearer prefix.
	 */
	String authorizationHeader() {
		String token = tokenStore.getAccessToken();
		return String.format("Bearer %s", token);
	}


    public void handleAuthResult(Intent data, final BoxCallback callback) {
        String code = data.getStringExtra("code");
        // The exchange runs on the io scheduler and the callbacks run on the main thread. Tokens
        // are saved before onSuccess, so they can be read inside it.
        BoxApi.exchangeCode(httpClient, code, clientId, clientSecret)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new rx.functions.Action1<JSONObject>() {
                    @Override
                    public void call(JSONObject object) {
                        saveTokens(object);
                        callback.onSuccess(object);
                    }
                }, new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        callback.onError(throwable);
                    }
                });
    }

	public void startAuth(Fragment fragment, int requestCode) {
        // Old tokens are wiped before the sign-in page opens, so a cancelled sign-in leaves the
        // client with no tokens.
        tokenStore.clear();
        fragment.startActivityForResult(buildAuthorizeIntent(fragment.getActivity()), requestCode);
	}

}
