/*
 * Screen that takes an email address and, from the send action in its options menu, posts a JSON
 * request through Volley and then closes the activity. The input field is themed and given
 * autocompletion once the view exists. sendEmail checks the address, and submitShareRequest builds
 * and queues the request with a listener that shows a toast on success. The request queue is
 * created on first use and reused for later sends.
 */
package com.bravavo.mercury.ui.activities.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.bravavo.mercury.R;
import com.bravavo.mercury.utils.MercuryUtils;
import com.bravavo.mercury.utils.UiThemeHelper;
import com.bravavo.mercury.utils.cloud.CloudConfig;
import com.bravavo.mercury.utils.cloud.EmailApi;
import com.bravavo.mercury.utils.cloud.VolleyRequests;

public class EmailShareFragment extends Fragment {
    private AutoCompleteTextView emailInput;
    private RequestQueue requestQueue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so the framework calls onCreateOptionsMenu and routes menu taps here.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_translate_plan, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emailInput = (AutoCompleteTextView) view.findViewById(R.id.et_email);
        UiThemeHelper.applyThemeToEditTexts(getActivity(), emailInput);
        UiThemeHelper.setupEmailAutocomplete(getActivity(), emailInput);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.send_actions, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        switch (item.getItemId()) {
        // Send is consumed here, and any other item falls back to default handling.
        case R.id.action_send:
            sendEmail();
            ret = true;
            break;

        default:
            ret = super.onOptionsItemSelected(item);
            break;
        }
        return ret;
    }

    private void sendEmail() {
        final String email = emailInput.getText().toString();
        // The address must be non-empty and match the Android email pattern. Otherwise a toast is
        // shown and the screen stays open.
        if (!TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            submitShareRequest(email);
            // The activity closes right after the request is queued, so any success message comes
            // from the response listener.
            getActivity().finish();
        } else {
            MercuryUtils.showToastId(R.string.activity_mercury_share_toast_no_account_enabled);
        }
    }

    private void submitShareRequest(String email) {
        // addJsonRequest queues the request itself.
        VolleyRequests.addJsonRequest(
                getRequestQueue(),
                EmailApi.translateUrl(),
                EmailApi.buildSupportEmail(email),
                new ShareResponseListener(this),
                CloudConfig.errorListener);
    }

    private RequestQueue getRequestQueue() {
        // Created on the first send and kept for later sends from this fragment.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getActivity());
        }
        return requestQueue;
    }

}
