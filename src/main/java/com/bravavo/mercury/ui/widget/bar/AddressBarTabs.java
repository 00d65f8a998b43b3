/*
 * Builds the address bar's tab strip from a layout inflated straight into the caller's parent, and
 * keeps the strip background, the tab container and the add button. Tapping the add button asks
 * the TabManager singleton to hide the current tab. applyTheme must run after construction to set
 * the strip background, the add-button icon and the tabs; with no custom theme the boolean chooses
 * between dark and light resources.
 */
package com.bravavo.mercury.ui.widget.bar;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bravavo.mercury.R;
import com.bravavo.mercury.theme.Theme;
import com.bravavo.mercury.theme.TintedColor;
import com.bravavo.mercury.theme.ThemeManager;
import com.bravavo.mercury.ui.activities.MainActivity;
import com.bravavo.mercury.ui.widget.ClassicAddressBarTab;
import com.bravavo.mercury.ui.widget.webview.TabManager;

public class AddressBarTabs {

    private final MainActivity activity;
    private ImageView addButton;
    private RelativeLayout tabParent;
    private ClassicAddressBarTab tabContainer;

    private TintedColor newTabIcon;

    public AddressBarTabs(MainActivity activity, ViewGroup parent) {
        this.activity = activity;

        // The layout is attached to parent (attachToRoot true), so its views are looked up through
        // parent below.
        LayoutInflater.from(this.activity).inflate(R.layout.address_bar_tabs, parent, true);
        tabParent = (RelativeLayout) parent.findViewById(R.id.rl_tab_parent);
        tabContainer = (ClassicAddressBarTab) parent.findViewById(R.id.address_tab_container);
        // The add button is searched only inside tabParent, so the layout must place it within
        // that RelativeLayout.
        addButton = (ImageView) tabParent.findViewById(R.id.bt_add);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TabManager.getInstance().hideCurrentTab();
            }
        });
        initNewTabIcon();
    }

    /**
     * The icon gets a light and a dark colour; applyTheme later hands getTintedDrawable the same
     * flag it receives.
     */
    private void initNewTabIcon() {
        newTabIcon = new TintedColor(R.drawable.btn_new_tab_normal);
        newTabIcon.setColors(R.color.bg_address_bar_new_classic_tab, R.color.bg_address_bar_new_classic_tab_dark);
        newTabIcon.setColorAttr(R.color.bg_address_bar_new_classic_tab, "bg_address_bar_new_classic_tab");
    }

    public void applyTheme(boolean currentTheme) {
        Theme theme = ThemeManager.getInstance().getCurrentTheme();
        // With no custom theme the flag alone picks the background; with one, the theme's colour
        // is used and the flag only affects the icon and the tabs.
        if (ThemeManager.getInstance().hasNoTheme() || theme == null) {
            if (currentTheme) {
                tabParent.setBackgroundResource(R.color.bg_address_bar_classic_tab_dark);
            } else {
                tabParent.setBackgroundResource(R.color.bg_address_bar_classic_tab);
            }
        } else {
            tabParent.setBackgroundColor(theme.getColor(R.color.bg_address_bar_classic_tab,"bg_address_bar_classic_tab"));
        }
        addButton.setImageDrawable(newTabIcon.getTintedDrawable(activity, currentTheme));
        tabContainer.refreshTabs(currentTheme);
    }
}
