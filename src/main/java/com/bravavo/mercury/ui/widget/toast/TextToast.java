/*
 * Toast showing one line of text in a LinearLayout root. createView finds the message and root
 * views and fails fast if either is missing, and bindContent then writes the constructor's message
 * into the view. Subclasses supply their own layout through getLayoutId but need the same two ids.
 */
package com.bravavo.mercury.ui.widget.toast;

import android.app.Activity;
import android.view.InflateException;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravavo.mercury.R;

public class TextToast extends ToastBase {
    /**
     * These fields have no initializers on purpose: createView assigns them inside the base
     * constructor, and an initializer would run afterwards and overwrite them.
     */
    protected TextView messageView;
    protected LinearLayout rootLayout;

    private int backgroundRes;

    public TextToast(Activity activity, CharSequence message, int duration, int actionBarHeight) {
        super(activity, message, duration, actionBarHeight);
    }

    /**
     * The id is applied to the root layout at once, so it takes effect even while the toast is
     * showing.
     */
    public void setBackgroundRes(int backgroundRes) {
        this.backgroundRes = backgroundRes;
        rootLayout.setBackgroundResource(this.backgroundRes);
    }

    public void setMessage(CharSequence text) {
        messageView.setText(text);
    }

    @Override
    protected void bindContent() {
        setMessage(message);
    }

    @Override
    protected View createView() {
        View view = super.createView();
        messageView = (TextView) view.findViewById(R.id.message_textview);
        rootLayout = (LinearLayout) view.findViewById(R.id.root_layout);
        // Any layout returned by a subclass's getLayoutId must contain both ids as well.
        if (messageView == null || rootLayout == null) {
            throw new InflateException("Must be contain message_textview and root_layout on xml");
        }
        return view;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.toast_activity_textview;
    }

    /**
     * Reads the text back from the view, so it reflects any later setMessage call rather than the
     * constructor's value.
     */
    public CharSequence getMessage() {
        return messageView.getText();
    }
}
