/*
 * A ListPreference that keeps older platforms in line with newer ones. On API 10 and below,
 * getSummary treats the summary as a format string and fills it with the current entry. Below API
 * 19, setValue calls notifyChanged itself whenever the value really changes, so the shown summary
 * refreshes.
 */
package com.bravavo.mercury.ui.widget.preference;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.preference.ListPreference;
import android.text.TextUtils;
import android.util.AttributeSet;

public class ListPreferenceCompat extends ListPreference {

    public ListPreferenceCompat(Context context) {
        super(context);
    }

    public ListPreferenceCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(21)
    public ListPreferenceCompat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public ListPreferenceCompat(Context context, AttributeSet attrs,
            int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public CharSequence getSummary() {
        if(Build.VERSION.SDK_INT <= 10){
            final CharSequence entry = getEntry();
            if (super.getSummary() != null) {
                // Example: summary "Theme: %s" with entry "Dark" returns "Theme: Dark". A null
                // entry fills in an empty string.
                return String.format(super.getSummary().toString(), entry == null ? "" : entry);
            }
        }

        return super.getSummary();
    }
    
    @Override
    public void setSummary(CharSequence summary) {
        super.setSummary(summary);
    }
    
    @Override
    public void setValue(String value) {
        if(Build.VERSION.SDK_INT >= 19){
            super.setValue(value);
        }else{
            // The old value is read before super.setValue overwrites it, so the two can be
            // compared afterwards.
            String currentValue = getValue();
            
            super.setValue(value);
            
            // TextUtils.equals treats two nulls as equal, so setting the same value again (null
            // included) does not call notifyChanged.
            if(!TextUtils.equals(value, currentValue)){
                notifyChanged();
            }
        }
    }

}
