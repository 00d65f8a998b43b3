/*
 * Runs a four-digit passcode keypad whose behaviour depends on the integer "method" extra. Methods
 * 1 and 2 compare one entry with the stored passcode: on a match, method 1 turns the passcode
 * setting off and method 2 records the unlock time. Methods 0 and 3 ask for the code twice. If
 * both entries match, method 0 stores the code and turns the setting on, and method 3 returns it
 * with "position" as the activity result. Key presses arrive through appendDigit and deleteDigit.
 * After each change, updateDisplay redraws the four masked slots and decides what happens once an
 * entry is full.
 */
package com.bravavo.mercury.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.bravavo.mercury.R;
import com.bravavo.mercury.preferences.PreferenceManager2;
import com.bravavo.mercury.ui.activities.base.FormActivity;
import com.bravavo.mercury.ui.widget.WrapContentGridView;
import com.bravavo.mercury.utils.MercuryUtils;

import java.util.ArrayList;

public class PasscodeActivity extends FormActivity {

	private WrapContentGridView keypadGrid;
	private TextView headerView;
	private TextView digit0View;
	private TextView digit1View;
	private TextView digit2View;
	private TextView digit3View;
	private TextView footerView;
	private String passcode;
	private String confirmPasscode;
	/**
	 * True while the first entry is being typed. It selects which of passcode and confirmPasscode
	 * the keys edit and the slots show.
	 */
	private boolean isEnteringFirst;
	/**
	 * Twelve keys in grid order, filled by the static block below.
	 */
	static final ArrayList<PasscodeKey> keyLayout;
	private int method;
	private int position;
	public static long lastAuthTime = 0;
	
	/**
	 * Appends a digit to the active entry but drops the key once that entry holds four characters.
	 * A fifth press therefore changes nothing and does not reach updateDisplay.
	 */
	void appendDigit(String digit) {
		if (isEnteringFirst) {
			if (passcode.length() > 4) {
				return;
			} else if (passcode.length() >= 4) {
				return;
			} else {
				passcode += digit;				
			}
		} else {
			if (confirmPasscode.length() > 4) {
				return;
			} else if (confirmPasscode.length() >= 4) {
				return;
			} else {
				confirmPasscode += digit;
			}
		}
		updateDisplay();
	}

	private void setPasscodeEnabled(boolean enabled) {
		PreferenceManager2.getBrowserPreferences().setPasscode(enabled);
	}

	/**
	 * Returns the dark item text colour for a pressed key and the normal one otherwise.
	 */
	static int getKeyTextColor(Context context, boolean isPressed) {
		if (isPressed) {
			return context.getResources().getColor(R.color.color_passcode_item_text_dark);
		} else {
			return context.getResources().getColor(R.color.color_passcode_item_text);
		}
	}

	static {
		// KEYS: 1,2,3,4,5,6,7,8,9,-,0,del
		keyLayout = new ArrayList<PasscodeKey>();
		keyLayout.add(PasscodeKey.KEY_1);
		keyLayout.add(PasscodeKey.KEY_2);
		keyLayout.add(PasscodeKey.KEY_3);
		keyLayout.add(PasscodeKey.KEY_4);
		keyLayout.add(PasscodeKey.KEY_5);
		keyLayout.add(PasscodeKey.KEY_6);
		keyLayout.add(PasscodeKey.KEY_7);
		keyLayout.add(PasscodeKey.KEY_8);
		keyLayout.add(PasscodeKey.KEY_9);
		keyLayout.add(PasscodeKey.KEY_EMPTY);
		keyLayout.add(PasscodeKey.KEY_0);
		keyLayout.add(PasscodeKey.KEY_DELETE);
	}

	/**
	 * Resets both entries and starts at the first one. The starting intent must have extras, since
	 * getExtras() is used directly. A bundle without "method" reads as 0, the set-new-passcode
	 * flow.
	 */
	private void readIntentExtras() {
		if (passcode == null) {
			passcode = "";
		}
		isEnteringFirst = true;
		confirmPasscode = "";
		method = getIntent().getExtras().getInt("method");
		// method 3 hands the new passcode back together with this position
		if (method == 3) {
			position = getIntent().getExtras().getInt("position");
		}

	}

	private void initViews() {
		keypadGrid = (WrapContentGridView) findViewById(R.id.gridview);
		digit0View = (TextView) findViewById(R.id.tv_passcode_0);
		digit1View = (TextView) findViewById(R.id.tv_passcode_1);
		digit2View = (TextView) findViewById(R.id.tv_passcode_2);
		digit3View = (TextView) findViewById(R.id.tv_passcode_3);
		// Switches the underline drawable and text colour of the four digit slots between two
		// sets, depending on isSettingFourEnabled; the header and footer below follow the same
		// switch.
		if (MercuryUtils.isSettingFourEnabled()) {
			digit0View.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.ic_passcode_underline_dark);
			digit1View.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.ic_passcode_underline_dark);
			digit2View.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.ic_passcode_underline_dark);
			digit3View.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.ic_passcode_underline_dark);
			digit0View.setTextColor(0xFFFFFFFF);
			digit1View.setTextColor(0xFFFFFFFF);
			digit2View.setTextColor(0xFFFFFFFF);
			digit3View.setTextColor(0xFFFFFFFF);
		}
		else {
			digit0View.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.ic_passcode_underline);
			digit1View.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.ic_passcode_underline);
			digit2View.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.ic_passcode_underline);
			digit3View.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.ic_passcode_underline);
			digit0View.setTextColor(0xFF000000);
			digit1View.setTextColor(0xFF000000);
			digit2View.setTextColor(0xFF000000);
			digit3View.setTextColor(0xFF000000);
		}
		headerView = (TextView) findViewById(R.id.tv_header);
		footerView = (TextView) findViewById(R.id.tv_footer);
		if (MercuryUtils.isSettingFourEnabled()) {
			headerView.setTextColor(0xFFFFFFFF);
			footerView.setTextColor(0xFFFFFFFF);
		}
		else {
			headerView.setTextColor(0xFF000000);
			footerView.setTextColor(0xFF000000);
		}

		if (method == 0) {
			headerView.setText(R.string.passcode_activity_tv_header_enter_a_passcode);
			footerView.setText("");
		} else if (method == 1) {
			headerView.setText(R.string.passcode_activity_tv_header_enter_a_passcode);
			footerView.setText("");
		} else if (method == 2) {
			headerView.setText(R.string.passcode_activity_tv_header_enter_a_passcode);
			footerView.setText("");
			// Method 2 also hides the up button, which matches onBackPressed ignoring back for
			// this method.
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		} else if (method == 3) {
			headerView.setText(R.string.passcode_activity_tv_header_enter_a_passcode);
			footerView.setText("");
		}

		// Blanks the four slots for the empty entry. No full-entry branch can fire yet, because
		// passcode is at most empty here.
		updateDisplay();

		PasscodeKeyAdapter adapter = new PasscodeKeyAdapter(this, this);
		keypadGrid.setAdapter(adapter);
		keypadGrid.setOnItemClickListener(adapter);
	}

	/**
	 * Removes the last character of the active entry. With an empty entry it returns without
	 * redrawing.
	 */
	final void deleteDigit() {
		if (isEnteringFirst) {
			if (passcode.length() > 0) {
				passcode = passcode.substring(0, passcode.length() - 1);  
			} else {
				return;
			}	
		} else {
			if (confirmPasscode.length() > 0) {
				confirmPasscode = confirmPasscode.substring(0, confirmPasscode.length() - 1);  
			} else {
				return;
			}	
		}
	
		updateDisplay();
	}

	/**
	 * Slot n shows an asterisk when the active entry is longer than n, so two digits give "*",
	 * "*", "", "". The checks below run on every redraw, including the recursive calls made after
	 * clearing or switching entries. Those calls end because the cleared or fresh entry is shorter
	 * than four.
	 */
	private void updateDisplay() {
		if (isEnteringFirst) {
			digit0View.setText((passcode.length() > 0 ? "*" : ""));
			digit1View.setText((passcode.length() > 1 ? "*" : ""));
			digit2View.setText((passcode.length() > 2 ? "*" : ""));
			digit3View.setText((passcode.length() > 3 ? "*" : ""));
		} else {
			digit0View.setText((confirmPasscode.length() > 0 ? "*" : ""));
			digit1View.setText((confirmPasscode.length() > 1 ? "*" : ""));
			digit2View.setText((confirmPasscode.length() > 2 ? "*" : ""));
			digit3View.setText((confirmPasscode.length() > 3 ? "*" : ""));
		}

		if (isEnteringFirst && passcode.length() == 4) {
			if (method == 1) {
				// the stored passcode turns the passcode off
				if (passcode.equals(PreferenceManager2.getPasscodePrefs().getPasscode())) {
					setPasscodeEnabled(false);
					finish();
				} else {
					// Clearing the entry blanks the slots on the redraw and lets the user try
					// again, while the footer keeps the error text.
					passcode = "";
					updateDisplay();
					footerView.setText(R.string.passcode_activity_tv_footer_error_passcode);
				}
			} else if (method == 2) {
				// the stored passcode unlocks the app
				if (passcode.equals(PreferenceManager2.getPasscodePrefs().getPasscode())) {
					MercuryUtils.updatePasscodeTime();
					finish();
				} else {
					passcode = "";
					updateDisplay();
					footerView.setText(R.string.passcode_activity_tv_footer_error_passcode);
				}
			} else if (method == 0|| method == 3) {
				// Switches to the confirmation entry, which readIntentExtras left empty, so the
				// redraw shows four blank slots.
				headerView.setText(R.string.passcode_activity_tv_header_re_enter_a_passcode);
				isEnteringFirst = false;
				updateDisplay();
			}
		} else if (!isEnteringFirst && confirmPasscode.length() == 4) {
			// A mismatch restarts from the first entry with both strings cleared. For example,
			// 1234 then 1243 brings back the first header with the error footer.
			if (passcode.equals(confirmPasscode)) {
				if (method == 3) {	
					Intent i = new Intent();
					i.putExtra("position", position);
					i.putExtra("passcode", passcode);			
					// -1 is Activity.RESULT_OK. The caller gets back the position it passed in
					// together with the new passcode.
					setResult(-1, i);						 	
					finish();
				} else {
					PreferenceManager2.getPasscodePrefs().setPasscode(passcode);
					setPasscodeEnabled(true);
					finish();
				}
			} else {
				headerView.setText(R.string.passcode_activity_tv_header_enter_a_passcode);
				footerView.setText(R.string.passcode_activity_tv_footer_error_passcode);
				passcode = "";
				confirmPasscode = "";
				isEnteringFirst = true;
				updateDisplay();
			}
		}
	}

	@Override
	public void onBackPressed() {
		if (method == 2) {
			// the unlock prompt cannot be dismissed
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setIsOnOrientation(false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_passcode);
		// readIntentExtras must come before initViews, which picks the header by method and calls
		// updateDisplay on the strings set up there.
		readIntentExtras();
		initViews();
	}

}
