/*
 * Holds unrelated view helpers that share no state. One pins an activity to its current display
 * rotation, one tints EditText backgrounds by focus, and one fills an email field's suggestions
 * from device accounts.
 */
package com.bravavo.mercury.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.bravavo.mercury.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UiThemeHelper {

	/**
	 * lock orientation according to the current display rotation
	 */
	public static void syncOrientationWithRotation(Activity activity) {
		// Each of the four rotations maps to its matching fixed orientation, so the screen stops
		// rotating until the requested orientation is changed again; any other value leaves the
		// orientation as is.
		int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
		switch (rotation) {
		case Surface.ROTATION_0:
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case Surface.ROTATION_90:
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		case Surface.ROTATION_270:
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
			break;
		case Surface.ROTATION_180:
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
			break;
		}
	}
	
	
	/**
	 * Gives every EditText inside the view the material background,
	 * tinted with the normal or activated control color depending on focus.
	 */
	public static void applyThemeToEditTexts(Context context, View view) {
		// The ViewGroup check comes first and recurses into every child, so EditTexts at any depth
		// are reached; views of other types are left alone.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				applyThemeToEditTexts(context, ((ViewGroup) view).getChildAt(i));
			}
		} else if (view instanceof EditText) {
			view.setBackgroundResource(R.drawable.abc_edit_text_material);
			
			Resources.Theme theme = context.getTheme();
			Resources resources = context.getResources();
			TypedValue typedValue = new TypedValue();

			// The same TypedValue serves both lookups, so each color is read right after its
			// resolve call, before the next call overwrites it.
			theme.resolveAttribute(R.attr.colorControlNormal, typedValue, true);
			final int normalColor = resources.getColor(typedValue.resourceId);
			theme.resolveAttribute(R.attr.colorControlActivated, typedValue, true);
			final int activatedColor = resources.getColor(typedValue.resourceId);
			
			// This replaces any focus listener already on the view, and no tint is applied until
			// focus first changes.
			view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					int color = hasFocus ? activatedColor : normalColor;
					v.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_IN);
				}
			});
		}
	}
	
    public static void setupEmailAutocomplete(Context context, AutoCompleteTextView emailView){
        // populate the suggestions
        Account[] accounts = AccountManager.get(context).getAccounts();
        // The HashSet drops accounts that share a name, so suggestion order follows the set, not
        // the account list.
        Set<String> emailSet = new HashSet<String>(); // remove duplicates
        for (Account account : accounts) {
            if (Patterns.EMAIL_ADDRESS.matcher(account.name).matches()) {
            	emailSet.add(account.name);
            }
        }
        List<String> emails = new ArrayList<String>(emailSet);
 
        // Before Honeycomb the field's text color is set here, and each dropdown row's text is set
        // to black in getView.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
        	emailView.setTextColor(context.getResources().getColorStateList(android.R.color.primary_text_light));
        }
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, 
        		android.R.layout.simple_dropdown_item_1line, emails){
        	@Override
        	public View getView(int position, View convertView,
        			ViewGroup parent) {
        		View v = super.getView(position, convertView, parent);
        		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
        			TextView textView = (TextView) v.findViewById(android.R.id.text1);
        			textView.setTextColor(Color.BLACK);
        		}
        		return v;
        	}
        };
        
        // Suggestions are fixed when the adapter is set; accounts added later do not appear until
        // this method runs again.
        emailView.setAdapter(adapter);
    }
}
