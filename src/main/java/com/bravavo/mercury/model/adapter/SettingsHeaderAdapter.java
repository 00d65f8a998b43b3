/*
 * Renders the settings header list from parsed Header entries and picks a layout from each header
 * id: category separators, rows with a summary, checkable rows and plain rows. Summaries and check
 * states are read from preferences, the access token store and the owning fragment each time a row
 * is bound, so refreshing the adapter shows current values. Category rows are disabled, so they
 * cannot be clicked.
 */
package com.bravavo.mercury.model.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.bravavo.mercury.R;
import com.bravavo.mercury.preferences.PreferenceManager2;
import com.bravavo.mercury.ui.activities.settings.MasterSettingsFragment;
import com.bravavo.mercury.utils.HeaderXmlParseUtils.Header;
import com.bravavo.mercury.utils.cloud.AccessTokenStore;
import com.bravavo.mercury.utils.cloud.CloudApi;

public class SettingsHeaderAdapter extends BaseListAdapter2<Header> {

    /**
     * These are the values getItemViewType returns; the list needs each one to be below
     * getViewTypeCount.
     */
    private final int viewTypeCategory = 0;
    private final int viewTypeItem = 1;
    private final int viewTypeSummary = 2;
    private final int viewTypeCheckbox = 3;
    private final int viewTypeExtra = 4;

    private MasterSettingsFragment settingsFragment;

    public SettingsHeaderAdapter(MasterSettingsFragment headerFragment) {
        super(headerFragment.getActivity());
        settingsFragment = headerFragment;
    }

    /**
     * Shows the default connect summary unless an access token exists, in which case it shows the
     * account email, or the sync token when the email is empty.
     */
    private String getConnectSummary() {
        String text = getContext().getString(R.string.preferences_main_xml_pref_mercury_connect_summary);
        if(!TextUtils.isEmpty(AccessTokenStore.getAccessToken())){
            String email = PreferenceManager2.getAccountPrefs().getEmail();
            if(TextUtils.isEmpty(email)){
                email = CloudApi.getSyncToken();
            }
            text = getContext().getString(R.string.mc_home_activity_java_tv_email, email);
        }
        return text;
    }

    private String getHomepageUrl() {
        return PreferenceManager2.getBrowserPreferences().getHomepage();
    }

    private boolean isFullscreenModeEnabled() {
        return PreferenceManager2.getBrowserPreferences().isAutoFullscreen();
    }

    private boolean isDefaultBrowser() {
        return settingsFragment.isMercuryDefaultBrowser();
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = viewTypeItem;
        switch (getItem(position).id) {
            case R.id.header_category_mercury_connect:
            case R.id.header_category_ui_settings:
            case R.id.header_category_general_function_settings:
            case R.id.header_category_about:
                viewType = viewTypeCategory;
                break;
            case R.id.header_mercury_connect:
            case R.id.header_homepage:
                viewType = viewTypeSummary;
                break;
            case R.id.header_default_browser:
            case R.id.header_auto_fullscreen_mode:
                viewType = viewTypeCheckbox;
                break;
            default:
                viewType = viewTypeItem;
                break;
        }
        return viewType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SettingsItemHolder holder;
        // The type is worked out before inflation, so the list only hands back a recycled view
        // whose layout matches this row.
        int type = getItemViewType(position);
        if (null == convertView) {
            switch (type) {
                case viewTypeCategory:
                    convertView = getInflater().inflate(R.layout.list_item_settings_header, parent, false);
                    break;
                case viewTypeSummary:
                    convertView = getInflater().inflate(R.layout.list_item_settings_with_summary, parent, false);
                    break;
                case viewTypeCheckbox:
                    convertView = getInflater().inflate(R.layout.list_item_settings_checkbox, parent, false);
                    break;
                default:
                    convertView = getInflater().inflate(R.layout.list_item_settings, parent, false);
                    break;
            }
            // One holder class serves every layout, and each branch below touches only the views
            // that its layout uses.
            holder = new SettingsItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SettingsItemHolder) convertView.getTag();
        }

        // get data
        Header header = getItem(position);

        holder.titleView.setText(header.title);
        switch (type) {
            case viewTypeCategory:
                break;
            case viewTypeSummary:
                holder.iconView.setImageResource(header.icon);
                // The summary is hidden when no homepage is set and shown again otherwise, because
                // a recycled row may still carry the other state.
                if (header.id == R.id.header_homepage) {
                    String url = getHomepageUrl();
                    if (TextUtils.isEmpty(url)) {
                        if (holder.summaryView.getVisibility() == View.VISIBLE) {
                            holder.summaryView.setVisibility(View.GONE);
                        }
                    } else {
                        if (holder.summaryView.getVisibility() == View.GONE) {
                            holder.summaryView.setVisibility(View.VISIBLE);
                        }
                        holder.summaryView.setText(url);
                    }
                } else if (header.id == R.id.header_mercury_connect) {
                    holder.summaryView.setText(getConnectSummary());
                }
                break;
            case viewTypeCheckbox:
                // The header icon is drawn at the start of the title text rather than in a
                // separate image view.
                holder.titleView.setCompoundDrawablesWithIntrinsicBounds(header.icon, 0, 0, 0);
                // In the checkbox layout the title view must be a CheckedTextView, otherwise this
                // cast throws.
                CheckedTextView view = (CheckedTextView) holder.titleView;
                if (header.id == R.id.header_default_browser) {
                    view.setChecked(isDefaultBrowser());
                } else if (header.id == R.id.header_auto_fullscreen_mode) {
                    view.setChecked(isFullscreenModeEnabled());
                }
                break;
            default:
                holder.titleView.setCompoundDrawablesWithIntrinsicBounds(header.icon, 0, 0, 0);
                break;
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // This is the number of layouts that getView can inflate.
        return 4;
    }

    @Override
    public boolean isEnabled(int position) {
        boolean enabled = true;
        switch (getItem(position).id) {
            case R.id.header_category_mercury_connect:
            case R.id.header_category_ui_settings:
            case R.id.header_category_general_function_settings:
            case R.id.header_category_about:
                enabled = false;
                break;
            default:
                enabled = true;
                break;
        }
        return enabled;
    }
}
