/*
 * Feeds PasscodeActivity's static key layout into a keypad grid and draws each cell's digit,
 * letters and background. Taps call back on the activity: the delete key removes a digit, and each
 * digit key appends its code as a string. Cell views are reused through a PasscodeViewHolder kept
 * in the view's tag. The isSettingFourEnabled flag is read again on every bind, and it picks the
 * delete icon, the text colour and the background.
 */
package com.bravavo.mercury.ui.activities;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.bravavo.mercury.R;
import com.bravavo.mercury.model.adapter.BaseListAdapter;
import com.bravavo.mercury.ui.widget.ButtonDrawables;
import com.bravavo.mercury.utils.MercuryUtils;

class PasscodeKeyAdapter extends BaseListAdapter<PasscodeKey> implements AdapterView.OnItemClickListener {

    final PasscodeActivity activity;

    public PasscodeKeyAdapter(PasscodeActivity activity, Context context) {
        super(context);
        this.activity = activity;
        setItems(PasscodeActivity.keyLayout);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        PasscodeViewHolder holder;
        // Inflates and attaches a holder only for a fresh view; recycled views carry theirs in the
        // tag, so the branches below must reset any text and visibility they change.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.list_item_passcode_keyboard_gv, null);
            holder = new PasscodeViewHolder(this.activity, convertView);
            convertView.setTag(holder);
        } else {
            holder = (PasscodeViewHolder) convertView.getTag();
        }
        PasscodeKey key = getItem(position);
        // Non-digit keys (code -1) hide the digit label; 8 and 0 are View.GONE and View.VISIBLE.
        if (key.getKeyCode() == -1) {
            holder.numberView.setText("");
            holder.numberView.setVisibility(8);
        } else {
            holder.numberView.setText("" + key.getKeyCode());
            holder.numberView.setVisibility(0);
        }
        if (TextUtils.isEmpty(key.getLetters())) {
            // With no letters, the delete key gets its icon as the letters view's background,
            // KEY_0 hides that view, and KEY_1 and KEY_EMPTY keep it visible.
            if (PasscodeKey.KEY_DELETE == key) {
                holder.lettersView.setBackgroundResource(MercuryUtils.isSettingFourEnabled() ? R.drawable.ic_passcode_delete_dark : R.drawable.ic_passcode_delete);
            }
            if (PasscodeKey.KEY_0 == key) {
                holder.lettersView.setVisibility(8);
            } else {
                holder.lettersView.setVisibility(0);
            }
        } else {
            holder.lettersView.setText(key.getLetters());
            holder.lettersView.setVisibility(0);
        }
        holder.numberView.setTextColor(PasscodeActivity.getKeyTextColor(this.context, MercuryUtils.isSettingFourEnabled()));
        holder.lettersView.setTextColor(PasscodeActivity.getKeyTextColor(this.context, MercuryUtils.isSettingFourEnabled()));
        holder.contentView.setBackgroundDrawable(ButtonDrawables.createPasscodeItemBackground(this.context, this.context.getResources().getDimensionPixelSize(R.dimen.passcode_item_stroke_width), MercuryUtils.isSettingFourEnabled()));
        return convertView;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PasscodeKey key = getItem(position);
        // KEY_EMPTY does nothing, and the -1 check in default stops any other non-digit key, so
        // only 0 to 9 reach appendDigit; for example, KEY_7 appends "7".
        switch (key) {
            case KEY_DELETE:
                this.activity.deleteDigit();
                break;
            case KEY_EMPTY:
                break;
            default:
                if (key.getKeyCode() == -1) {
                    break;
                }
                this.activity.appendDigit("" + key.getKeyCode());
                break;
        }
    }
}
