/*
 * Shows a scanned text from the "result" extra and offers actions that fit what the text looks
 * like. detectType classifies the text with the Android Patterns matchers, and bindViews makes the
 * buttons for that class visible. onClick turns a button press into a tab load, a dialer or SMS
 * intent, or an email intent. The share menu item sends the raw text as plain text.
 */
package com.bravavo.mercury.ui.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bravavo.mercury.R;
import com.bravavo.mercury.ui.activities.base.FormActivity;
import com.bravavo.mercury.ui.widget.webview.TabManager;
import com.bravavo.mercury.utils.MercuryUtils;
import com.bravavo.mercury.utils.ShareHelper;

public class QRScanDetailActivity extends FormActivity implements View.OnClickListener {

	private final int TYPE_PHONE = 0;
	private final int TYPE_URL = 1;
	private final int TYPE_EMAIL = 2;
	private final int TYPE_TEXT = 3;

	private String scanResult;
	private int resultType;
	private TextView contentView;
	private Button openInTabButton;
	private Button callButton;
	private Button messageButton;
	private Button emailButton;

	/**
	 * The checks run in the order URL, email, phone, so text matching several patterns takes the
	 * first match. matches() tests the whole string, so a URL inside a sentence falls through to
	 * plain text.
	 */
	private int detectType(String text) {
		if (Patterns.WEB_URL.matcher(text).matches()) {
			return TYPE_URL;
		} else if (Patterns.EMAIL_ADDRESS.matcher(text).matches()) {
			return TYPE_EMAIL;
		} else if (Patterns.PHONE.matcher(text).matches()) {
			return TYPE_PHONE;
		} else {
			return TYPE_TEXT;
		}
	}

	private void readResult() {
		Bundle bundle = getIntent().getExtras();
		// The intent must carry extras and the "result" string, because detectType runs the
		// matchers on it directly.
		scanResult = bundle.getString("result");
		resultType = detectType(scanResult);
	}

	private void bindViews() {
		contentView = (TextView) findViewById(R.id.tv_result_content);
		contentView.setText(scanResult);

		openInTabButton = (Button) findViewById(R.id.btn_open_in_new_tab);
		callButton = (Button) findViewById(R.id.btn_call_up);
		messageButton = (Button) findViewById(R.id.btn_send_message);
		emailButton = (Button) findViewById(R.id.btn_send_email);

		openInTabButton.setOnClickListener(this);
		callButton.setOnClickListener(this);
		messageButton.setOnClickListener(this);
		emailButton.setOnClickListener(this);

		// All four listeners are attached regardless of type. This switch only makes the fitting
		// buttons visible, and plain text makes none of them visible.
		switch (resultType) {
		case TYPE_PHONE:
			callButton.setVisibility(View.VISIBLE);
			messageButton.setVisibility(View.VISIBLE);
			break;
			
		case TYPE_URL:
			openInTabButton.setVisibility(View.VISIBLE);
			break;
			
		case TYPE_EMAIL:
			emailButton.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_open_in_new_tab:
			// Loads the scanned text as a URL into the current tab through loadUrlInCurrentTab,
			// then closes this screen.
			TabManager.getInstance().loadUrlInCurrentTab(scanResult);
			finish();
			break;
			
		case R.id.btn_call_up:
			try {
				// ACTION_DIAL opens the dialer with the number filled in but does not place the
				// call. If no app handles it, a toast is shown instead.
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + scanResult)));
			} catch (ActivityNotFoundException e) {
				MercuryUtils.showToastId(R.string.application_utils_java_toast_no_email_app);
			}
			break;
			
		case R.id.btn_send_message:
			try {
				// The smsto: URI with ACTION_SENDTO opens a messaging app addressed to the scanned
				// number.
				startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + scanResult)));
			} catch (ActivityNotFoundException e) {
				MercuryUtils.showToastId(R.string.application_utils_java_toast_no_email_app);
			}
			break;
			
		case R.id.btn_send_email:
			try {
				// The message/rfc822 type targets apps that handle mail. The address goes into
				// EXTRA_EMAIL as a one-element array because that extra takes a String[].
				startActivity(new Intent(Intent.ACTION_SEND).setType("message/rfc822").putExtra(Intent.EXTRA_EMAIL, new String[] {scanResult}));
			} catch (ActivityNotFoundException e) {
				MercuryUtils.showToastId(R.string.application_utils_java_toast_no_email_app);
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qrscan_detail);
		readResult();
		bindViews();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.share_actions, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
		case R.id.action_share:
			Intent i = new Intent(Intent.ACTION_SEND)
				.putExtra(Intent.EXTRA_TEXT, scanResult)
				.setType("text/plain");
			// Passes the share intent to ShareHelper.share, which receives this activity along
			// with the plain-text intent.
			ShareHelper.share(this, i);
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}

}
