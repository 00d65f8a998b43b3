/*
 * Login screen offering social accounts and email sign-in. A tap on a social button stores that
 * button's id and a client from SocialClientFactory. onResume then sends an OAuth login request
 * for that client if it is enabled, and on success SocialLoginSuccessListener calls finishLogin,
 * which reports a usage event, opens the connect home settings screen and finishes the activity.
 * The email button instead opens the sign-in settings screen for a result, and an OK result also
 * ends in finishLogin. selectedButtonId is the state shared between the tap and finishLogin.
 */
package com.bravavo.mercury.ui.activities.settings.connect;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bravavo.mercury.R;
import com.bravavo.mercury.analytics.UsageEvents;
import com.bravavo.mercury.ui.activities.settings.Settings;
import com.bravavo.mercury.ui.widget.ButtonDrawables;
import com.bravavo.mercury.ui.widget.SocialButtonStyle;
import com.bravavo.mercury.utils.ViewUtils;
import com.bravavo.mercury.utils.cloud.CloudApi;
import com.bravavo.mercury.utils.social.SocialClientFactory;
import com.bravavo.social.common.SocialActionHandler;
import com.bravavo.social.facebook.FacebookAuthProvider;
import com.bravavo.social.google.GoogleAuthProvider;
import com.bravavo.social.qq.QQPlatform;
import com.bravavo.social.weibo.WeiboPlatform;

import java.util.Locale;

public class SocialLoginFragment extends Fragment implements View.OnClickListener{

	private RequestQueue requestQueue;
	private SocialActionHandler account;
	/**
	 * Stays -1 until a button is tapped; finishLogin falls to its email case for -1 or any id it
	 * does not list.
	 */
	private int selectedButtonId = -1;
	
	private static int getAccountType(SocialActionHandler account) {
		// Account type codes sent to the server: Facebook 1, Google 2, QQ 3, Weibo 4, anything
		// else 0; e.g. a Weibo client puts "4" into the login URL.
		if (account instanceof QQPlatform) {
			return 3;
		} else if (account instanceof WeiboPlatform) {
			return 4;
		} else if (account instanceof GoogleAuthProvider) {
			return 2;
		} else if (account instanceof FacebookAuthProvider) {
			return 1;
		}
		return 0;
	}
	
	private void startSignIn() {
		// Request code 1 here is the one onActivityResult checks before it calls finishLogin.
		Settings.startFromFragment(this, R.id.pref_mercury_connect_sign_in, 1);
	}
	
	private void loginWithSocialAccount() {
		// account is set only by onClick and never cleared, so every resume with an enabled
		// account sends another login request.
		if (account != null && account.isEnabled()) {
			String url = CloudApi.loginWithOAuthUrl(
					account.getMessage(), account.getUrl(),
					String.valueOf(getAccountType(account)));
			// The account id is read now and carried by the success listener to LoginManager.
			String accountId = account.getTitle();
			// Passed to both listeners; whichever one runs dismisses it.
			ProgressDialog dialog = ProgressDialog.show(getActivity(), null, null);
			JsonObjectRequest request = CloudApi.getJsonObjectRequestNoBody(url,
					new SocialLoginSuccessListener(this, dialog, accountId),
					new SocialLoginErrorListener(this, dialog));
			request.setTag("tag_mc_login");
			getRequestQueue().add(request);
		}
	}
	
	final void finishLogin() {
		// The usage event is reported before the activity check, so it is sent even if the
		// fragment is detached.
		switch (selectedButtonId) {
		case R.id.btn_login_qq:
			UsageEvents.reportShareQq();
			break;
		case R.id.btn_login_weibo:
			UsageEvents.reportShareWeibo();
			break;
		case R.id.btn_login_facebook:
			UsageEvents.reportShareFacebook();
			break;
		case R.id.btn_login_google:
			UsageEvents.reportShareGoogle();
			break;
		default:
			UsageEvents.reportShareEmail();
			break;
		}
		if (getActivity() == null) {
			return;
		}
		Settings.start(getActivity(), R.id.pref_mercury_connect_home);
		getActivity().finish();
	}
	
	final RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(getActivity());
		}
		return requestQueue;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && requestCode == 1) {
			finishLogin();
		}
	}

	/**
	 * 点击事件监听<br>
	 * 开启对应的登录方式<br>
	 * 监听到成功或失败的时候的回调<br>
	 * */
	@Override
	public void onClick(View v) {
		// The id is stored before the switch so that finishLogin later reports the button that was
		// tapped, the email button included.
		selectedButtonId = v.getId();
		switch (selectedButtonId) {
		case R.id.btn_login_qq:
			account = SocialClientFactory.createQqClient(getActivity());
			break;
		case R.id.btn_login_weibo:
			account = SocialClientFactory.createWeiboClient(getActivity());
			break;
		case R.id.btn_login_facebook:
			account = SocialClientFactory.createFacebookClient(getActivity());
			break;
		case R.id.btn_login_google:
			account = SocialClientFactory.createGoogleClient(getActivity());
			break;
		default:
			startSignIn();
			return;
		}

		// Both callbacks are invoked right after the client is created; the login request itself
		// waits for onResume.
		account.onFailure();
		account.onSuccess();
	}

	/**
	 * 创建主视图<BR>
	 * 参数：<br>
	 * 布局管理器LayoutInflater<br>
	 * 包含所有页面活动视图的容器ViewGroup<br>
	 * 保存窗口状态的参数Bundle<br>
	 * */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_mercury_connect_index, container, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		loginWithSocialAccount();
	}
	
	/**
	 * 视图创建结束后的调用函数<br>
	 * 该函数主要功能是给点击事件设置背景<br>
	 * */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Context context = getActivity().getApplicationContext();
		
		// Each button gets a generated background for its style and this fragment as its click
		// listener, so onClick dispatches on the view id.
		View qqButton = view.findViewById(R.id.btn_login_qq);
		ViewUtils.setBackground(qqButton, ButtonDrawables.createSocialButtonBackground(context, SocialButtonStyle.QQ));
		qqButton.setOnClickListener(this);
		
		View wbButton = view.findViewById(R.id.btn_login_weibo);
		ViewUtils.setBackground(wbButton, ButtonDrawables.createSocialButtonBackground(context, SocialButtonStyle.WEIBO));
		wbButton.setOnClickListener(this);
		
		View fbButton = view.findViewById(R.id.btn_login_facebook);
		ViewUtils.setBackground(fbButton, ButtonDrawables.createSocialButtonBackground(context, SocialButtonStyle.FACEBOOK));
		fbButton.setOnClickListener(this);
		
		View googleButton = view.findViewById(R.id.btn_login_google);
		ViewUtils.setBackground(googleButton, ButtonDrawables.createSocialButtonBackground(context, SocialButtonStyle.GOOGLE));
		googleButton.setOnClickListener(this);
		
		View emailButton = view.findViewById(R.id.btn_login_email);
		ViewUtils.setBackground(emailButton, ButtonDrawables.createSocialButtonBackground(context, SocialButtonStyle.LTBLUE));
		emailButton.setOnClickListener(this);
		
		// Only the exact zh_CN locale counts as Chinese, so zh_TW shows Facebook and Google. QQ
		// and Weibo are shown only for zh_CN, and the email button is always visible.
		boolean isChinese = Locale.getDefault().equals(Locale.CHINA);
		qqButton.setVisibility(isChinese ? View.VISIBLE : View.GONE);
		wbButton.setVisibility(isChinese ? View.VISIBLE : View.GONE);
		fbButton.setVisibility(isChinese ? View.GONE : View.VISIBLE);
		googleButton.setVisibility(isChinese ? View.GONE : View.VISIBLE);
	}
}
