/*
 * A login screen that trades an Instapaper user name and password for an OAuth token pair and then
 * checks that pair. It needs consumer_key and consumer_secret extras and finishes at once without
 * them. A login click signs an access_token request, and accessTokenListener parses the reply into
 * a token and token secret and saves them through InstapaperPrefs. If both are present, it sends a
 * signed verify_credentials request. verifyListener then saves the user and closes the screen,
 * while each failure path in the callbacks hides the spinner and reloads the saved account.
 */
package com.bravavo.social.instapaper;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.app.prefs.instapaper.InstapaperPrefs;
import com.bravavo.mercury.R;
import com.bravavo.social.common.LoadingActivity;
import com.bravavo.social.common.ServiceHosts;
import com.bravavo.social.common.VolleyCallback;
import com.bravavo.social.instapaper.oauth.AccessTokenRequest;
import com.bravavo.social.instapaper.oauth.RequestSender;

public class InstapaperAuthActivity extends LoadingActivity {
	
	private Button loginButton;
	private Button cancelButton;
	
	EditText accountField;
	EditText passwordField;
	
	private String consumerKey;
	private String consumerSecret;
	RequestQueue requestQueue;
	/**
	 * Both start empty and are reset to empty by clearCredentials; accessTokenListener fills them
	 * and treats the login as saved only when both are non-empty.
	 */
	String token = "";
	String tokenSecret = "";
	/**
	 * Created in onCreate with the consumer pair and reused for the access_token and
	 * verify_credentials calls, so the token set on it after parsing is what signs the second
	 * call.
	 */
	AccessTokenRequest oauthHelper;
	
	VolleyCallback accessTokenListener = new VolleyCallback() {
        @Override
        public void onErrorResponse(VolleyError error) {
        	hideLoading();
        	InstapaperPrefs.loadAccount(InstapaperAuthActivity.this);
        }

        @Override
        public void onResponse(Object response) {
            String resp = (String) response;
            boolean isSaveSuccess = false;
            // Any token left from an earlier attempt is dropped before this reply is parsed.
            InstapaperAuthActivity.this.clearCredentials();
            if (!TextUtils.isEmpty(resp)) {
                if (resp.contains("oauth_token") && resp.contains("oauth_token_secret")) {
                    String[] entries = resp.split("&");
                    // Only a reply of exactly two pairs is parsed; a reply with a third pair saves
                    // nothing and falls through to the failure branch.
                    if(entries.length == 2) {
                        for (int i = 0; i < entries.length; i++) {
                            String entry = entries[i];
                            if (!TextUtils.isEmpty(entry)) {
                                // The secret test has to come first because the text
                                // oauth_token_secret also contains oauth_token; if the order were
                                // swapped, the secret would be stored as the token.
                                if (entry.contains("oauth_token_secret")) {
                                    // The value is everything after the first equals sign, so
                                    // oauth_token=abc&oauth_token_secret=xyz yields token abc and
                                    // secret xyz.
                                    String tokenSecret = entry.substring(entry.indexOf("=") + 1);
                                    InstapaperPrefs.saveTokenSecret(InstapaperAuthActivity.this, tokenSecret);
                                    InstapaperAuthActivity.this.tokenSecret = tokenSecret;
                                } else if (entry.contains("oauth_token")) {
                                    String token = entry.substring(entry.indexOf("=") + 1);
                                    InstapaperPrefs.saveToken(InstapaperAuthActivity.this, token);
                                    InstapaperAuthActivity.this.token = token;
                                }
                            }
                        }
                        // Each value was already written to prefs as it was parsed, so if one of
                        // them is empty, clearCredentials also clears the stored token.
                        if (!TextUtils.isEmpty(tokenSecret) && !TextUtils.isEmpty(token)) {
                            oauthHelper.setTokenSecret(tokenSecret);
                            oauthHelper.setToken(token);
                            isSaveSuccess = true;
                        }else {
                            clearCredentials();
                        }
                    }
                }
            }
            if (isSaveSuccess) {
            	// The verify call is signed with the token just set on oauthHelper, so a success
            	// here confirms the pair that was saved.
            	if (oauthHelper != null && !oauthHelper.isMissingToken()) {
            		try {
            			RequestSender.send(ServiceHosts.url("https://www.instapaper.com/api/1/account/verify_credentials"),
            					oauthHelper.createSignedRequest(ServiceHosts.url("https://www.instapaper.com/api/1/account/verify_credentials")), requestQueue, verifyListener);
            		} catch (Exception e) {
            			e.printStackTrace();
            		}
            	}
            } else {
                hideLoading();
                InstapaperPrefs.loadAccount(InstapaperAuthActivity.this);
            }
        }
    };
    
    VolleyCallback verifyListener = new VolleyCallback() {
		
		@Override
		public void onResponse(Object response) {
			
			String resp = (String) response;
			// saveUser decides success from the verify_credentials reply; on true the screen
			// finishes, and otherwise the spinner hides and the saved account is reloaded.
			if(InstapaperPrefs.saveUser(InstapaperAuthActivity.this, resp)) {
				hideLoading();
				InstapaperAuthActivity.this.finish();
			} else {
				hideLoading();
            	InstapaperPrefs.loadAccount(InstapaperAuthActivity.this);
			}
		}
		
		@Override
		public void onErrorResponse(VolleyError error) {
			
			hideLoading();
        	InstapaperPrefs.loadAccount(InstapaperAuthActivity.this);
		}
	};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_instapaper);
        Intent intent = this.getIntent();
        consumerKey = intent.getStringExtra("consumer_key");
        consumerSecret = intent.getStringExtra("consumer_secret");
        // Without both consumer values the screen closes before any view or listener is set up, so
        // the fields below stay null in that case.
        if (TextUtils.isEmpty(consumerKey) || TextUtils.isEmpty(consumerSecret)) {
            finish();
        } else {
        	oauthHelper = new AccessTokenRequest(consumerKey, consumerSecret);
        	requestQueue = Volley.newRequestQueue(this);
        	accountField = (EditText) findViewById(R.id.et_account);
        	passwordField = (EditText) findViewById(R.id.et_password);
        	loginButton = (Button) findViewById(R.id.bt_login);
        	cancelButton = (Button) findViewById(R.id.bt_cancel);
        	loginButton.setOnClickListener(new OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {
    				
    				// The spinner is shown before the field checks and hidden again when a field
    				// is empty, since no request is sent then.
    				showLoading();
    				// Each click starts from empty credentials, so a failed login never leaves the
    				// previous token in place.
    				clearCredentials();
    				final String account = accountField.getText().toString();
    		        final String password = passwordField.getText().toString();
    		        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
    		            oauthHelper.setUsername(account);
    		            oauthHelper.setPassword(password);
    		            if (oauthHelper != null && !oauthHelper.isMissingCredentials()) {
    		            	try {
    		            		RequestSender.send(ServiceHosts.url("https://www.instapaper.com/api/1/oauth/access_token"),
    		            				oauthHelper.createSignedRequest(ServiceHosts.url("https://www.instapaper.com/api/1/oauth/access_token")), requestQueue, accessTokenListener);
    		            	} catch (Exception e) {
    		            		e.printStackTrace();
    		            	}
    		            }
    		        } else {
    		        	hideLoading();
    		        }
    			}
    		});
        	cancelButton.setOnClickListener(new OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {
    				// Cancel behaves like the back key.
    				onBackPressed();
    			}
    		});
        }
    }
    
    /**
     * Resets both in-memory values and asks InstapaperPrefs to clear its stored token.
     */
    final void clearCredentials() {
        token = "";
        tokenSecret = "";
        InstapaperPrefs.clearToken(this);
    }
}
