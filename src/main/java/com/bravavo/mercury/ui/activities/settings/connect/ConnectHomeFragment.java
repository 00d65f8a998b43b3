/*
 * Shows the signed-in account's home screen in the connect settings: the account's email or user
 * name, and four buttons that all route through the one onClick. Three of the buttons open other
 * settings screens through Settings.start with a preference id. The fourth logs out and finishes
 * the activity. The change-password button is shown only for accounts whose stored login type is
 * "email".
 */
package com.bravavo.mercury.ui.activities.settings.connect;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravavo.mercury.R;
import com.bravavo.mercury.preferences.PreferenceManager2;
import com.bravavo.mercury.ui.activities.settings.Settings;
import com.bravavo.mercury.ui.activities.zcloud.LoginManager;
import com.bravavo.mercury.ui.activities.zcloud.LoginState;
import com.bravavo.mercury.ui.widget.ButtonDrawables;
import com.bravavo.mercury.ui.widget.SocialButtonStyle;
import com.bravavo.mercury.utils.MercuryUtils;
import com.bravavo.mercury.utils.ViewUtils;

public class ConnectHomeFragment extends Fragment implements View.OnClickListener {

	/**
	 * Each of these three openers passes a different preference id to Settings.start, which uses
	 * it to pick the screen to open.
	 */
	private void openChangePassword() {
		Settings.start(getActivity(), R.id.pref_mercury_connect_change_password);
	}

	private void openManageDevices() {
		Settings.start(getActivity(), R.id.pref_mercury_connect_manage_devices);
	}

	private void openManageServices() {
		Settings.start(getActivity(), R.id.pref_mercury_connect_manage_services);
	}

	private void logout() {
		LoginManager.getInstance().logout(getActivity());
		getActivity().finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_manage_devices:
			openManageDevices();
			break;
		case R.id.btn_change_password:
			openChangePassword();
			break;
		case R.id.btn_manage_services:
			openManageServices();
			break;
		case R.id.btn_logout:
			// Logout runs only when LoginManager reports the UNKOWN state; in any other state the
			// button shows a toast instead and nothing else changes.
			if (LoginManager.getInstance().getState() == LoginState.UNKOWN) {
				logout();
			} else {
				MercuryUtils.showToastId(R.string.toast_account_login_or_logout);
			}
			break;
		// Any other view id is ignored; only the four buttons registered in onViewCreated use this
		// listener.
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_mercury_connect_home, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		TextView emailView = (TextView) view.findViewById(R.id.tv_email);
		// The stored email is used first; a social account, which has none, shows its user name.
		String email = PreferenceManager2.getAccountPrefs().getEmail();
		emailView.setText(getString(R.string.mc_home_activity_java_tv_email,
				TextUtils.isEmpty(email) ? PreferenceManager2.getAccountPrefs().getUserName() : email));

		// The activity is read once and passed to each button's background factory.
		FragmentActivity activity = getActivity();
		View changePasswordButton = view.findViewById(R.id.btn_change_password);
		ViewUtils.setBackground(changePasswordButton, ButtonDrawables.createSocialButtonBackground(activity, SocialButtonStyle.WHITE));
		changePasswordButton.setOnClickListener(this);
		String loginType = PreferenceManager2.getAccountPrefs().getLoginType();
		// Calling equals on the literal means a null login type counts as non-email, and any
		// non-email type hides the button with GONE so it takes no room in the layout.
		changePasswordButton.setVisibility("email".equals(loginType) ? View.VISIBLE : View.GONE);

		// The other three buttons stay visible and share the WHITE background style.
		View manageDevicesButton = view.findViewById(R.id.btn_manage_devices);
		ViewUtils.setBackground(manageDevicesButton, ButtonDrawables.createSocialButtonBackground(activity, SocialButtonStyle.WHITE));
		manageDevicesButton.setOnClickListener(this);

		View manageServicesButton = view.findViewById(R.id.btn_manage_services);
		ViewUtils.setBackground(manageServicesButton, ButtonDrawables.createSocialButtonBackground(activity, SocialButtonStyle.WHITE));
		manageServicesButton.setOnClickListener(this);

		View logoutButton = view.findViewById(R.id.btn_logout);
		ViewUtils.setBackground(logoutButton, ButtonDrawables.createSocialButtonBackground(activity, SocialButtonStyle.WHITE));
		logoutButton.setOnClickListener(this);
	}
}
