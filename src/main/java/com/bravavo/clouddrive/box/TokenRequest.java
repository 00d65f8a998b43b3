/*
 * Posts a form-encoded request to the Box OAuth token endpoint, emits the parsed JSON response
 * once, then completes. create picks the body for an authorization-code exchange or for a refresh,
 * and call sends it when subscribed. A non-success status or a parse failure goes to onError.
 */
package com.bravavo.clouddrive.box;

import rx.Subscriber;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.MediaType;

import com.bravavo.clouddrive.transfer.TransferUtils;

import org.json.JSONObject;

class TokenRequest implements rx.Observable.OnSubscribe<JSONObject> {

    private OkHttpClient httpClient;
    private String body;


    private TokenRequest(OkHttpClient httpClient, String body) {
        this.httpClient = httpClient;
        this.body = body;
    }


    /**
     * tokenOrCode is the authorization code for CODE and the refresh token for REFRESH_TOKEN. The
     * client id and secret go in the body, not in a header.
     */
    static TokenRequest create(TokenGrantType grantType, OkHttpClient client, String tokenOrCode, String clientId, String clientSecret) {
        switch (grantType) {

            case CODE:
                String format = "grant_type=authorization_code&code=%s&client_id=%s&client_secret=%s";
                String bodyStr = String.format(format, tokenOrCode, clientId, clientSecret);
                return new TokenRequest(client, bodyStr);

            case REFRESH_TOKEN:
                format = "grant_type=refresh_token&refresh_token=%s&client_id=%s&client_secret=%s";
                bodyStr = String.format(format, tokenOrCode, clientId, clientSecret);
                return new TokenRequest(client, bodyStr);

            default:
                // Any grant type without a case here yields null.
                return null;
        }

    }

    @Override
    public void call(Subscriber<? super JSONObject> subscriber) {
        try {

            MediaType mediaType = MediaType.parse("application/x-www-form-urlencoded");
            RequestBody requestBody = RequestBody.create(mediaType, this.body);
            String url = "https://app.box.com/api/oauth2/token";
            Request request = new Request.Builder().url(TransferUtils.driveUrl(url)).post(requestBody).build();
            Response response = httpClient.newCall(request).execute();

            if (!response.isSuccessful()) {
                throw new Exception("Network Failed");
            }

            // The response is emitted whole; BoxClient reads access_token, expires_in and
            // refresh_token from it.
            subscriber.onNext(new JSONObject(response.body().string()));
            subscriber.onCompleted();
        } catch (Exception e) {
            subscriber.onError(e);
        }
    }

}
