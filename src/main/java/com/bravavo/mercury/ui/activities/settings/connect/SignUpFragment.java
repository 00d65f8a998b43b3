/*
 * Runs the email registration screen: it validates the email, the password and its repeat, then
 * posts them to the cloud register endpoint through a lazily created Volley queue. On success it
 * stores the returned account fields, reconnects the sync socket, starts syncing and finishes the
 * hosting activity with RESULT_OK. Registration is triggered by the submit button or by any editor
 * action on the repeat-password field. When the sign-in screen opens it for a result, this
 * RESULT_OK also makes the sign-in screen finish.
 */
package com.bravavo.mercury.ui.activities.settings.connect;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bravavo.mercury.R;
import com.bravavo.mercury.preferences.PreferenceManager2;
import com.bravavo.mercury.ui.activities.MainActivity;
import com.bravavo.mercury.ui.widget.ButtonDrawables;
import com.bravavo.mercury.ui.widget.SocialButtonStyle;
import com.bravavo.mercury.utils.MercuryUtils;
import com.bravavo.mercury.utils.UiThemeHelper;
import com.bravavo.mercury.utils.ViewUtils;
import com.bravavo.mercury.utils.cloud.CloudApi;
import com.bravavo.mercury.utils.cloud.SyncUtils;
import com.bravavo.mercury.utils.db.PatternUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUpFragment extends Fragment implements View.OnClickListener{
	// UI references.
    private AutoCompleteTextView emailInput;
    private EditText rePasswordInput;
    private EditText passwordInput;
    /**
     * Null until the first registration request. getRequestQueue then creates it, and later
     * attempts and the sync start reuse it.
     */
    private RequestQueue requestQueue;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_mercury_connect_sign_up, container, false);
	}

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        CloudApi.ensureDeviceRegistered();
        // Set up the form.
        emailInput = (AutoCompleteTextView) view.findViewById(R.id.email);
        UiThemeHelper.applyThemeToEditTexts(getActivity(), emailInput);
        UiThemeHelper.setupEmailAutocomplete(getActivity(), emailInput);
        passwordInput = (EditText) view.findViewById(R.id.password);
        rePasswordInput = (EditText) view.findViewById(R.id.re_password);
        // Any editor action on the repeat-password field submits the form, whatever its action id,
        // and returning true consumes the event.
        rePasswordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                attemptSignUp();
                return true;
            }
        });
        View signupButton  = view.findViewById(R.id.btn_submit);
        ViewUtils.setButtonBackground(signupButton, ButtonDrawables.createSocialButtonBackground(getActivity(), SocialButtonStyle.LTBLUE));
        signupButton.setOnClickListener(this);
    }
	/**
     * Attempts to register the account specified by the form.
     * If there are form errors (invalid email, missing fields, etc.), the
     * errors are presented and no actual request is made.
     */
    final void attemptSignUp() {
        // Store values at the time of the sign-up attempt.
        final String email = emailInput.getText().toString();
        final String password = passwordInput.getText().toString();
        final String repassword = rePasswordInput.getText().toString();

        // Check for a valid email address.
        if (TextUtils.isEmpty(email)) {
        	MercuryUtils.showToastId(R.string.mc_sign_up_activity_java_toast_1);

        } else if (!PatternUtils.isMatchingMailRegex(getActivity(), email)) {
        	MercuryUtils.showToastId(R.string.mc_sign_up_activity_java_toast_2);

        } else if (TextUtils.isEmpty(password)||(password.length()<6)){
        	MercuryUtils.showToastId(R.string.mc_sign_up_activity_java_toast_3);

    	} else if	(!repassword.equals(password)){
    		MercuryUtils.showToastId(R.string.mc_sign_up_activity_java_toast_4);

        } else {
            // Dismissed in both callbacks, so it stays visible only while the request is in
            // flight.
            final ProgressDialog dialog = ProgressDialog.show(getActivity(), null, getString(R.string.mc_sign_up_activity_java_dialog_connecting));
            JsonObjectRequest registerRequest = CloudApi.postJsonRequestWithErrors(CloudApi.registerUserUrl(), CloudApi.registerBody(email, password, "0"), new Response.Listener() {
                @Override
                public void onResponse(Object respData) {
                    JSONObject jsonObject = (JSONObject) respData;
                    dialog.dismiss();
                    // The response carries the access token, so its body is not logged
                    MercuryUtils.logDebug("====== Response Data =======");
                    MercuryUtils.showToastId(R.string.mc_sign_up_activity_java_toast_5);
                    try {
                        // Account fields are stored one by one, and getString throws on a missing
                        // key. A response that lacks, say, accessToken therefore leaves the
                        // earlier fields written and the screen open.
                        PreferenceManager2.getAccountPrefs().setLoginId(jsonObject.getString("loginId"));
                        PreferenceManager2.getAccountPrefs().setEmail(jsonObject.getString("email"));
                        PreferenceManager2.getAccountPrefs().setEmail(jsonObject.getString("email"));
                        PreferenceManager2.getAccountPrefs().setLoginType("email");
                        // The userId from the response becomes the sync token, and the access
                        // token is saved before the socket reconnect and sync start that follow.
                        CloudApi.setSyncToken(jsonObject.getString("userId"));
                        PreferenceManager2.getAccountPrefs().setAccessToken(jsonObject.getString("accessToken"));
                        SyncUtils.reconnectSocket();
                        // Sync runs with the main activity's static instance and this fragment's
                        // queue, so it shares the queue that carried the registration.
                        SyncUtils.startSync(MainActivity.instance, getRequestQueue());
                        // Reached only when every field above was read without a JSONException.
                        finishWithResult();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dialog.dismiss();
                    MercuryUtils.logDebug("====== Response Data =======" + error.getMessage());
                    NetworkResponse errRes = error.networkResponse;
                    // With no HTTP response, such as on a timeout, networkResponse is null and
                    // only the debug log runs. Otherwise the errorMessage field of a JSON error
                    // body is shown as a toast.
                    if (errRes != null) {
                        try {
                            MercuryUtils.showToastMessage(new JSONObject(new String(errRes.data)).optString("errorMessage"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        MercuryUtils.logDebug("====== Response Data =======" + new String(error.networkResponse.data));
                    }
                }
            });
            // The tag is the request object itself rather than a string, so it can only be matched
            // through that same reference.
            registerRequest.setTag(registerRequest);
            getRequestQueue().add(registerRequest);
        }
    }

    /**
     * Finishes the activity with a successful result.
     */
    final void finishWithResult() {
        // getActivity() is null once the fragment is detached, so a late response has nothing
        // to finish.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

	final RequestQueue getRequestQueue(){
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(getActivity());
		}
		return requestQueue;
	}

	@Override
	public void onClick(View v) {
		// Only the submit button is handled; other clicked ids fall through without effect.
		switch (v.getId()){
			case R.id.btn_submit:
				attemptSignUp();
				break;
		}
	}
}
