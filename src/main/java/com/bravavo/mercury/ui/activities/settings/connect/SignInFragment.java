/*
 * Runs the email sign-in screen: it validates the form, posts the credentials to the cloud login
 * endpoint through a Volley queue, and on success hands the response to the login manager and
 * finishes the hosting activity with RESULT_OK. Sign-in starts from the button or from any editor
 * action on the password field, but the button proceeds only while the login state is UNKOWN. The
 * sign-up and forgot-password links open settings screens. Sign-up is started for a result with
 * request code 2, and a successful sign-up also closes this screen.
 */
package com.bravavo.mercury.ui.activities.settings.connect;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bravavo.mercury.R;
import com.bravavo.mercury.ui.activities.settings.Settings;
import com.bravavo.mercury.ui.activities.zcloud.LoginManager;
import com.bravavo.mercury.ui.activities.zcloud.LoginState;
import com.bravavo.mercury.ui.widget.ButtonDrawables;
import com.bravavo.mercury.ui.widget.SocialButtonStyle;
import com.bravavo.mercury.utils.MercuryUtils;
import com.bravavo.mercury.utils.UiThemeHelper;
import com.bravavo.mercury.utils.ViewUtils;
import com.bravavo.mercury.utils.cloud.CloudApi;
import com.bravavo.mercury.utils.db.PatternUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInFragment extends Fragment implements View.OnClickListener{

    /**
     * Created lazily by getRequestQueue and null until the first sign-in request. The success
     * callback passes it on to the login manager, and by then it has been set.
     */
    RequestQueue requestQueue;
    // UI references.
    private AutoCompleteTextView emailInput;
    private EditText passwordInput;
    private Button signInButton;
    private Button signUpButton;
    private TextView forgotPasswordView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	return inflater.inflate(R.layout.activity_mercury_connect_sign_in, container, false);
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
        // Any editor action on the password field triggers a sign-in attempt, whatever its action
        // id, and returning true consumes the event. Unlike the button, this path does not check
        // the login state first.
        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                attemptSignIn();
                return true;
            }
        });
        signInButton  = (Button)view.findViewById(R.id.btn_sign_in);
        ViewUtils.setButtonBackground(signInButton, ButtonDrawables.createSocialButtonBackground(getActivity(), SocialButtonStyle.WHITE));
        signUpButton  = (Button)view.findViewById(R.id.btn_sign_up);
        ViewUtils.setButtonBackground(signUpButton, ButtonDrawables.createSocialButtonBackground(getActivity(), SocialButtonStyle.LTBLUE));
        forgotPasswordView = (TextView)view.findViewById(R.id.tv_forget_password);

        signInButton.setOnClickListener(this);
        signUpButton.setOnClickListener(this);
        forgotPasswordView.setOnClickListener(this);
    }
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result with request code 2, which is the sign-up screen started by
		// openSignUp, closes this screen too. Cancelled results and other codes are ignored.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 2:
				finishWithResult();
				break;
			default:
				break;
			}
		}
	}

    private void openForgotPassword() {
        Settings.start(getActivity(), R.id.pref_mercury_connect_forgot_password);
    }
    private void openSignUp() {
        // Request code 2 is handled in onActivityResult
        Settings.startFromFragment(this, R.id.pref_mercury_connect_sign_up, 2);
    }

    /**
     * Attempts to sign in the account specified by the login form.
     * If there are form errors (invalid email, missing fields, etc.), the
     * errors are presented and no actual login attempt is made.
     */
    final void attemptSignIn() {
        // Store values at the time of the login attempt.
        final String email = emailInput.getText().toString();
        final String password = passwordInput.getText().toString();

        // Validate the form.
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
        	MercuryUtils.showToastId(R.string.mc_sign_in_activity_java_toast_1);
        } else if (!PatternUtils.isMatchingMailRegex(getActivity(), email) ) {
        	MercuryUtils.showToastId(R.string.mc_sign_in_activity_java_toast_2);
        }else if(password.length() < 6) {
            MercuryUtils.showToastId(R.string.mc_sign_in_activity_java_toast_3);
        }else {
            // The dialog is dismissed in both the success and the error callback, so it stays up
            // until Volley reports back.
            final ProgressDialog dialog = ProgressDialog.show(getActivity(), null, getString(R.string.mc_sign_in_activity_java_dialog_connecting));
            JsonObjectRequest loginRequest = CloudApi.postJsonRequestWithErrors(CloudApi.loginUrl(), CloudApi.loginBody(email, password, "0"), new Response.Listener() {
                @Override
                public void onResponse(Object respData) {
                    JSONObject jsonObject = (JSONObject) respData;
                    dialog.dismiss();
                    MercuryUtils.logDebug("====== Response Data =======" + jsonObject.toString());
                    // getRequestQueue already ran when this request was queued, so the queue
                    // passed here is the one that sent it.
                    LoginManager.getInstance().login(jsonObject, getActivity(), requestQueue);
                    finishWithResult();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dialog.dismiss();
                    MercuryUtils.logDebug("====== Response Data =======" + error.getMessage());
                    NetworkResponse errRes = error.networkResponse;
                    // Volley leaves networkResponse null when no HTTP response arrived, for
                    // example on a timeout or with no connection. In that case only the debug log
                    // is written and no toast is shown.
                    if (errRes != null) {
                        try {
                            // The error body is parsed as JSON and its errorMessage field is
                            // shown. A body that is not JSON skips the toast and only prints the
                            // stack trace.
                            MercuryUtils.showToastMessage(new JSONObject(new String(errRes.data)).optString("errorMessage"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        MercuryUtils.logDebug("====== Response Data =======" + new String(error.networkResponse.data));
                    }
                }
            });
            // The string tag groups this request in the queue so it can be matched by tag later.
            loginRequest.setTag("mcsignin");
            getRequestQueue().add(loginRequest);
        }
    }
    /**
     * Finishes the activity with a successful result.
     */
    final void finishWithResult() {
        // getActivity() is null once the fragment is detached, so there is nothing to finish if a
        // response arrives after the screen has gone.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    /**
     * One queue per fragment instance, created on first use from the hosting activity and reused
     * by later attempts.
     */
    private RequestQueue getRequestQueue(){
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getActivity());
        }
        return requestQueue;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_sign_in:
                // Sign-in is attempted only while the login state is UNKOWN. In any other state a
                // toast is shown and no request is sent.
                if (LoginManager.getInstance().getState() == LoginState.UNKOWN) {
                    attemptSignIn();
                } else {
                    MercuryUtils.showToastId(R.string.toast_account_login_or_logout);
                }
                break;
            case R.id.btn_sign_up:
                openSignUp();
                break;
            case R.id.tv_forget_password:
                openForgotPassword();
                break;
        }
    }
}
