/*
 * Splits the text of a ChipMultiAutoCompleteTextView into tokens bounded by a separator character.
 * findTokenStart and findTokenEnd give the bounds of the token around the cursor, and
 * terminateToken appends the separator to a completed token.
 */
package com.bravavo.mercury.ui.widget;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.MultiAutoCompleteTextView;

class ChipTokenizer implements MultiAutoCompleteTextView.Tokenizer {
    final ChipMultiAutoCompleteTextView chipView;
    private char separator;

    public ChipTokenizer(ChipMultiAutoCompleteTextView chipView, char separator) {
        this.chipView = chipView;
        this.separator = separator;
    }

    @Override
    public int findTokenEnd(CharSequence charSequence, int i) {
        int length = charSequence.length();
        int j = i;
        while (j < length) {
            if (charSequence.charAt(j) == separator) {
                return j;
            } else {
                j++;
            }
        }
        return length;
    }

    @Override
    public int findTokenStart(CharSequence charSequence, int i) {
        int cursor = i;
        while (cursor > 0 && charSequence.charAt(cursor - 1) != separator) {
            cursor--;
        }
        while (cursor < i && charSequence.charAt(cursor) == ' ') {
            cursor++;
        }
        return cursor;
    }

    @Override
    public CharSequence terminateToken(CharSequence charSequence) {
        int i = charSequence.length();

        while (i > 0 && charSequence.charAt(i - 1) == ' ') {
            i--;
        }

        if (i > 0 && charSequence.charAt(i - 1) == ',') {
            return charSequence;
        } else {
            if (charSequence instanceof Spanned) {
                SpannableString ss = new SpannableString(charSequence + "" + separator);
                // Copies every span at the same offsets so that spans on the original text survive
                // the appended separator.
                TextUtils.copySpansFrom((Spanned) charSequence, 0, charSequence.length(), Object.class, ss, 0);
                return ss;
            } else {
                return charSequence + "" + separator;
            }
        }
    }
}
