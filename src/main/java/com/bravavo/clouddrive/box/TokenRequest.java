package com.bravavo.clouddrive.box;

import b.h_2;

import com.e.a.ac;
import com.e.a.ae;
import com.e.a.af;
import com.e.a.ag;
import com.e.a.ah;
import com.e.a.z;

import org.json.JSONObject;

class TokenRequest implements b.b_2<JSONObject> {

    private ac httpClient;
    private String body;


    private TokenRequest(ac httpClient, String body) {
        this.httpClient = httpClient;
        this.body = body;
    }


    /**
     * Values are inserted into the form body as given, without encoding. The default branch
     * returns null.
     */
    static TokenRequest create(TokenGrantType grantType, ac client, String tokenOrCode, String clientId, String clientSecret) {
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
                return null;
        }

    }

    @Override
    public void a(h_2<? super JSONObject> subscriber) {
        try {

            z mediaType = z.a("application/x-www-form-urlencoded");
            ag requestBody = ag.a(mediaType, this.body);
            String url = "https://app.box.com/api/oauth2/token";
            // Setting a body makes this request a POST. No Authorization header is sent; the
            // client credentials travel in the body.
            ae request = new af().a(url).a(requestBody).b();
            ah response = httpClient.a(request).a();

            if (!response.d()) {
                throw new Exception("Network Failed");
            }

            // Emits exactly one token object and then completes.
            subscriber.a(new JSONObject(response.h().f()));
            subscriber.b_();
        } catch (Exception e) {
            subscriber.a(e);
        }
    }

}
