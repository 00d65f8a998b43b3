/*
 * Both methods share one font-size level from 0 to 4, kept in the reading-list settings.
 * showFontSizeDialog shows the saved level as the checked item and passes the tapped index to its
 * listener. applyTextSize maps a level onto a WebView and saves it. The dialog itself stores
 * nothing, so the saved level changes only when a caller applies it.
 */
package com.bravavo.mercury.utils;

import com.bravavo.mercury.preferences.PreferenceManager2;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.bravavo.mercury.R;

public class FontSizeHelper {
	/**
	 * level must be 0 to 4, or the array lookup throws ArrayIndexOutOfBoundsException; with a null
	 * WebView nothing is applied or saved.
	 */
	public static void applyTextSize(int level, WebView webView){
		if(null != webView){
			// API 13 and below use the TextSize enum; later versions take setTextZoom as a
			// percentage, so level 2 means 100 percent.
			if (Build.VERSION.SDK_INT <= 13) {
				WebSettings.TextSize[] sizes = {
						WebSettings.TextSize.SMALLEST,
						WebSettings.TextSize.SMALLER,
	                    WebSettings.TextSize.NORMAL,
                        WebSettings.TextSize.LARGER,
                        WebSettings.TextSize.LARGEST,
                    };
				webView.getSettings().setTextSize(sizes[level]);
			}else{
				int[] sizes = { 50, 75, 100, 150, 200, };
				webView.getSettings().setTextZoom(sizes[level]);
			}

			// Saving after applying keeps the dialog's checked item in step with what the WebView
			// shows.
			PreferenceManager2.getReadingListSettings(webView.getContext()).setFontSize(level);
		}
	}

	public static void showFontSizeDialog(final Activity activity, final DialogInterface.OnClickListener listener) {
		// The default text size of a fresh TextView, rounded to the nearest pixel, is the base for
		// the previews; a base of 32 gives previews of 16, 24, 38, 48 and 64 pixels.
		final int textSize = (int) (new TextView(activity).getTextSize() + 0.5f);
		// smallest, smaller, normal, larger, largest, 
		CharSequence[] sizeItems = new CharSequence[] {
				new SpannableString(activity.getString(R.string.custom_pop_menu_text_size_smallest)),
	            new SpannableString(activity.getString(R.string.custom_pop_menu_text_size_smaller)),
	            new SpannableString(activity.getString(R.string.custom_pop_menu_text_size_normal)),
	            new SpannableString(activity.getString(R.string.custom_pop_menu_text_size_larger)),
	            new SpannableString(activity.getString(R.string.custom_pop_menu_text_size_largest)),
	    };
		((Spannable) sizeItems[0]).setSpan(new TextAppearanceSpan(null, 0, (int) (textSize * 0.5f), null, null), 0, sizeItems[0].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		((Spannable) sizeItems[1]).setSpan(new TextAppearanceSpan(null, 0, (int) (textSize * 0.75f), null, null), 0, sizeItems[1].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		((Spannable) sizeItems[2]).setSpan(new TextAppearanceSpan(null, 0, (int) (textSize * 1.2f), null, null), 0, sizeItems[2].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		((Spannable) sizeItems[3]).setSpan(new TextAppearanceSpan(null, 0, (int) (textSize * 1.5f), null, null), 0, sizeItems[3].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		((Spannable) sizeItems[4]).setSpan(new TextAppearanceSpan(null, 0, (int) (textSize * 2.0f), null, null), 0, sizeItems[4].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		int value = PreferenceManager2.getReadingListSettings(activity).getFontSize();
		
		new AlertDialog.Builder(activity)
				.setTitle(R.string.custom_pop_menu_title_font_size)
				.setSingleChoiceItems(sizeItems, value, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(listener != null){
							listener.onClick(dialog, which);
						}
						// The dialog closes on the first tap, after the listener has run.
						dialog.dismiss();
					}
				})
				.create()
				.show();
	}
}
