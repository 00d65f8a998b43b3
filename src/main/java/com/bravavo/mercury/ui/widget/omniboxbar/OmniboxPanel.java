/*
 * Holds the omnibox field, a ViewAnimator with the search and overflow buttons, and a refresh icon
 * whose image level selects refresh, stop or clear in the themed drawable. setState picks one of
 * three layouts. Taps on the buttons and on the icon arrive in onClick and become an OmniboxAction
 * for OmniboxListener, while a keyboard submit sends the field's text to OmniboxSubmitListener.
 * refreshMode decides both the icon level shown outside search state and whether a tap means
 * REFRESH or STOP. applyTheme restyles the field, the icon and both buttons.
 */
package com.bravavo.mercury.ui.widget.omniboxbar;

import android.content.Context;
import android.graphics.drawable.LevelListDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.bravavo.mercury.R;
import com.bravavo.mercury.theme.Theme;
import com.bravavo.mercury.theme.ThemeManager;
import com.bravavo.mercury.utils.InputMethodUtils;

class OmniboxPanel extends FrameLayout implements View.OnClickListener {

    private ViewAnimator functionGroup;
    private OverflowButton overflowButton;
    private SearchButton searchButton;
    private ImageView refreshIcon;
    Omnibox omnibox;
    /**
     * True means the icon shows level 0 and a tap sends REFRESH; false means level 1 and a tap
     * sends STOP.
     */
    private boolean refreshMode = true;
    private OmniboxListener listener;

    /**
     * Package-private field, read by the editor action handler set up in initViews.
     */
    OmniboxSubmitListener suggestionListener;

    public OmniboxPanel(Context context) {
        super(context);
        initViews();
    }

    public OmniboxPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public OmniboxPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Hides both the button group and the refresh icon. Empty text is centred and other text is
     * left-aligned; gravity is set only when the state changes, not as the user types.
     */
    private void showSimpleState() {
        functionGroup.setVisibility(View.GONE);
        refreshIcon.setVisibility(View.GONE);
        if (TextUtils.isEmpty(omnibox.getText())) {
            omnibox.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        } else {
            omnibox.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }
        return;
    }

    private void showNormalState() {
        functionGroup.setVisibility(View.VISIBLE);
        // Child index 1 is shown here and index 0 in search state; the icon level follows
        // refreshMode.
        functionGroup.setDisplayedChild(1);
        refreshIcon.setVisibility(View.VISIBLE);
        refreshIcon.setImageLevel(refreshMode ? 0 : 1);
        if (TextUtils.isEmpty(omnibox.getText())) {
            omnibox.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        } else {
            omnibox.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }
        return;
    }

    /**
     * Level 2 is the clear image in the themed drawable, and text is left-aligned here even when
     * it is empty.
     */
    private void showSearchState() {
        functionGroup.setVisibility(View.VISIBLE);
        functionGroup.setDisplayedChild(0);
        refreshIcon.setVisibility(View.VISIBLE);
        refreshIcon.setImageLevel(2);
        omnibox.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    }

    protected void initViews() {
        // Attaching to this panel lets the findViewById calls below find the inflated children;
        // each id must exist in the layout, or the setter calls that follow throw on a null view.
        LayoutInflater.from(getContext()).inflate(R.layout.omnibox_panel_omnibox, this, true);
        omnibox = ((Omnibox) findViewById(R.id.control_omnibox));
        omnibox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int action, KeyEvent keyEvent) {
                // Any editor action id submits the full text; returning false when there is no
                // listener leaves the keyboard's default handling in place.
                if (suggestionListener != null) {
                    suggestionListener.onSubmit(omnibox.getText().toString());
                    return true;
                }
                return false;
            }
        });
        functionGroup = ((ViewAnimator) findViewById(R.id.group_function));
        overflowButton = ((OverflowButton) findViewById(R.id.btn_overflow));
        overflowButton.setOnClickListener(this);
        searchButton = ((SearchButton) findViewById(R.id.btn_search));
        searchButton.setOnClickListener(this);
        refreshIcon = ((ImageView) findViewById(R.id.control_refresh));
        refreshIcon.setOnClickListener(this);
    }

    public void setListener(OmniboxListener listener) {
        this.listener = listener;
    }

    public void setSuggestionListener(OmniboxSubmitListener suggestionListener) {
        this.suggestionListener = suggestionListener;
    }

    public void setState(PanelState state) {
        switch (state) {
            case SIMPLE:
                showSimpleState();
                break;
            case NORMAL:
                showNormalState();
                break;
            case SEARCH:
                showSearchState();
                break;
            default:
                break;
        }
    }

    public void appendText(CharSequence text) {
        // Null or empty text is ignored; otherwise the cursor is moved to the end of the combined
        // text.
        if (!TextUtils.isEmpty(text)) {
            String newText = omnibox.getText().toString() + text;
            omnibox.setText(newText);
            omnibox.setSelection(newText.length());
        }
    }

    public void setFocused(boolean focused) {
        if (focused) {
            omnibox.requestFocus();
            return;
        }
        omnibox.clearFocus();
    }

    public CharSequence getText() {
        return omnibox.getText().toString();
    }

    public void setText(CharSequence text) {
        omnibox.setText(text);
    }

    public void setRefreshMode(boolean setRefreshMode) {
        // The mode is always stored, but the icon changes only while the field is unfocused; a
        // focused field keeps its current image until the next state change.
        refreshMode = setRefreshMode;
        if (!isFocused()) {
            refreshIcon.setImageLevel(setRefreshMode ? 0 : 1);
        }
    }

    public Omnibox getOmnibox() {
        return omnibox;
    }

    public void applyTheme(boolean nightMode) {

        overflowButton.applyTheme(nightMode);
        searchButton.applyTheme(nightMode);

        if (nightMode) {
            omnibox.setTextColor(getResources().getColor(R.color.omnibox_text_color_dark));
            omnibox.setHintTextColor(getResources().getColor(R.color.omnibox_hint_color_dark));
        } else {
            omnibox.setTextColor(getResources().getColor(R.color.omnibox_text_color));
            omnibox.setHintTextColor(getResources().getColor(R.color.omnibox_hint_color));
        }

        // Theme values, when present, override the day or night colours just set. The icon then
        // gets a level list built from theme images; without a theme it gets a single day or night
        // resource.
        Theme theme = ThemeManager.getInstance().getCurrentTheme();
        if (!ThemeManager.getInstance().hasNoTheme() && theme != null) {

            omnibox.setHintTextColor(theme.getColor(R.color.omnibox_hint_color, "omnibox_hint_color"));
            int textColor = theme.getColor(R.color.omnibox_text_color, "omnibox_text_color");
            omnibox.setTextColor(textColor);

            LevelListDrawable levelDrawable = new LevelListDrawable();

            StateListDrawable refreshDrawable = new StateListDrawable();
            refreshDrawable.addState(new int[]{android.R.attr.state_pressed}, theme.getDrawable(R.drawable.ic_control_refresh_selected, "ic_control_refresh_selected", "ic_control_refresh_selected.png"));
            // An empty state set matches any state, so it is added after the pressed state and
            // acts as the fallback.
            refreshDrawable.addState(new int[0], theme.getDrawable(R.drawable.ic_control_refresh_normal, "ic_control_refresh_normal", "ic_control_refresh_normal.png"));

            StateListDrawable stopDrawable = new StateListDrawable();
            stopDrawable.addState(new int[]{android.R.attr.state_pressed}, theme.getDrawable(R.drawable.ic_control_stop_selected, "ic_control_stop_selected", "ic_control_stop_selected.png"));
            stopDrawable.addState(new int[0], theme.getDrawable(R.drawable.ic_control_stop_normal, "ic_control_stop_normal", "ic_control_stop_normal.png"));

            levelDrawable.addLevel(0, 0, refreshDrawable);// refresh
            levelDrawable.addLevel(1, 1, stopDrawable);// stop
            levelDrawable.addLevel(2, 2, theme.getDrawable(R.drawable.ic_control_clear, "ic_control_clear", "ic_control_clear.png")); //clear
            refreshIcon.setImageDrawable(levelDrawable);
        } else if (nightMode) {
            refreshIcon.setImageResource(R.drawable.ic_control_refresh_clear_dark);
        } else {
            refreshIcon.setImageResource(R.drawable.ic_control_refresh_clear);
        }
    }

    public OverflowButton getOverflowButton() {
        return overflowButton;
    }

    public SearchButton getSearchButton() {
        return searchButton;
    }

    @Override
    public boolean isFocused() {
        return omnibox.isFocused();
    }

    @Override
    public void onClick(View view) {
        OmniboxAction action = null;
        // With no listener set, every tap is ignored, including the clear-on-refresh case.
        if (listener != null) {
            switch (view.getId()) {
                case R.id.btn_search:
                    action = OmniboxAction.SEARCH;
                    // Focus is dropped and the keyboard hidden before the listener receives
                    // SEARCH.
                    setFocused(false);
                    InputMethodUtils.hideSoftInput(getContext(), omnibox);
                    break;
                case R.id.btn_overflow:
                    action = OmniboxAction.OVERFLOW;
                    break;
                case R.id.control_refresh:
                    // While the field has focus, the icon acts as a clear button: the text is
                    // emptied and no action is sent.
                    if (isFocused()) {
                        setText("");
                        return;
                    }
                    action = refreshMode ? OmniboxAction.REFRESH : OmniboxAction.STOP;
                    break;
                default:
                    return;
            }
            listener.onAction(action);
        }
    }
}
