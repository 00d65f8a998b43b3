package com.bravavo.social.instapaper.oauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import android.app.Application;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import oauth.signpost.OAuth;
import oauth.signpost.http.HttpRequest;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccessTokenRequestTest {
    private static final String URL = "https://www.instapaper.com/api/1/oauth/access_token";

    private static String body(HttpRequest request) throws Exception {
        InputStream in = request.getMessagePayload();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != -1;) {
            out.write(b);
        }
        return out.toString("UTF-8");
    }

    /** Recomputes the HMAC-SHA1 signature of RFC 5849 from the header and the form body. */
    private static void assertSignedWith(HttpRequest request, String key) throws Exception {
        Map<String, String> params = new TreeMap<String, String>();
        String header = request.getHeader("Authorization");
        assertTrue(header.startsWith("OAuth "));
        String signature = null;
        for (String pair : header.substring(6).split(",\\s*")) {
            String name = pair.substring(0, pair.indexOf('='));
            String value = URLDecoder.decode(pair.substring(pair.indexOf('=') + 2, pair.length() - 1), "UTF-8");
            if (name.equals("oauth_signature")) {
                signature = value;
            } else if (!name.equals("realm")) {
                params.put(name, value);
            }
        }
        String form = body(request);
        if (!form.isEmpty()) {
            for (String pair : form.split("&")) {
                params.put(URLDecoder.decode(pair.substring(0, pair.indexOf('=')), "UTF-8"),
                        URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8"));
            }
        }
        StringBuilder normalized = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            normalized.append(normalized.length() == 0 ? "" : "&")
                    .append(OAuth.percentEncode(e.getKey())).append('=').append(OAuth.percentEncode(e.getValue()));
        }
        String base = "POST&" + OAuth.percentEncode(URL) + "&" + OAuth.percentEncode(normalized.toString());
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
        assertEquals(Base64.encodeToString(mac.doFinal(base.getBytes("UTF-8")), Base64.NO_WRAP), signature);
    }

    @Test
    public void loginSignsTheCredentialsInTheFormBody() throws Exception {
        AccessTokenRequest request = new AccessTokenRequest("ckey", "csecret");
        request.setUsername("reader@example.com");
        request.setPassword("p&ss word");

        HttpRequest signed = request.createSignedRequest(URL);

        assertEquals("x_auth_username=reader%40example.com&x_auth_password=p%26ss+word&x_auth_mode=client_auth",
                body(signed));
        assertFalse(signed.getHeader("Authorization").contains("oauth_token="));
        assertSignedWith(signed, "csecret&");
    }

    @Test
    public void callsWithATokenAreSignedWithTheTokenSecret() throws Exception {
        AccessTokenRequest request = new AccessTokenRequest("ckey", "csecret");
        request.setToken("tok");
        request.setTokenSecret("tsecret");

        HttpRequest signed = request.createSignedRequest(URL);

        assertEquals("", body(signed));
        assertTrue(signed.getHeader("Authorization").contains("oauth_token=\"tok\""));
        assertSignedWith(signed, "csecret&tsecret");
    }
}
