/*
 * Builds the dashboard strip: a ViewPager of up to three fragment pages with a circle indicator,
 * an app-name label that opens the about settings, and an edit label that toggles speed-dial edit
 * mode. The page list is rebuilt from browser preferences and card state. Each selected position
 * is written back to preferences, so the persisted index, not the pager, decides the current page
 * name. On creation it may fetch a remote config on the io scheduler; the result updates
 * preferences and can reload the pages, and the request is cancelled when the view leaves the
 * window. Colors and background come from the current theme or from resource defaults.
 */
package com.bravavo.mercury.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnodex.CardFacade;
import com.bravavo.mercury.R;
import com.bravavo.mercury.model.adapter.SpeedDialAdapter;
import com.bravavo.mercury.preferences.PreferenceManager2;
import com.bravavo.mercury.theme.Theme;
import com.bravavo.mercury.theme.ThemeManager;
import com.bravavo.mercury.ui.activities.dashboard.CardPageFragment;
import com.bravavo.mercury.ui.activities.dashboard.NavigationFragment;
import com.bravavo.mercury.ui.activities.dashboard.SpeedDialFragment;
import com.bravavo.mercury.ui.activities.settings.Settings;
import com.bravavo.mercury.ui.widget.viewpager.CirclePageIndicator;
import com.bravavo.mercury.utils.ScreenUtils;
import com.bravavo.mercury.utils.ViewPagerFragments;
import com.bravavo.mercury.utils.cloud.CloudApi;
import com.bravavo.mercury.utils.cloud.SyncIdStore;
import com.bravavo.mercury.utils.filter.FilterApi;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class Dashboard extends LinearLayout implements View.OnClickListener
{
    private View dividerView;
    private TextView appNameView;

    private TextView editView;

    private ViewPager navigationPager;

    private CirclePageIndicator pageIndicator;

    private FragmentManager fragmentManager;
    private DashboardPagerAdapter pagerAdapter;
    /**
     * Remote config request started from init, kept so onDetachedFromWindow can cancel it.
     */
    private rx.Subscription subscription;

    /**
     * Obtained by casting the view's context, so the dashboard must be inflated with an
     * ActionBarActivity context; it supplies the support fragment manager and the finishing check
     * in applyColors.
     */
    private ActionBarActivity activity;

    /**
     * Full page order before filtering: card page, speed dial, then navigation. The filtered list
     * keeps this relative order.
     */
    private static final String[] fragmentClassNames = new String[]
    {
            CardPageFragment.class.getName(),
            SpeedDialFragment.class.getName(),
            NavigationFragment.class.getName()
    };

    /**
     * Current filtered page list; its positions match pager positions and the persisted dashboard
     * index.
     */
    ArrayList<String> fragmentNames;

    public Dashboard(Context context)
    {
        super(context);
        init();
    }

    public Dashboard(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    /**
     * Maps a stored index past the end onto a fallback page: position 1 when at least two pages
     * exist, else 0. Example: size 3 and index 5 give 1; size 1 and index 1 give 0; size 0 gives
     * 0, which callers must still bound-check. Indexes below size, negatives included, are
     * returned unchanged.
     */
    private int clampIndex(int index, int size)
    {
        if (index >= size)
        {
            return size >= 2 ? 1 : 0;
        }
        return index;
    }

    /**
     * Rebinds the pager, indicator and page-change listener to the adapter and selects the clamped
     * stored index. With forceRefresh the old page fragments are removed and the list is rebuilt;
     * without it the existing list is reused, as applyColors does.
     */
    private void refreshPages(boolean forceRefresh)
    {
        if (pagerAdapter == null)
        {
            return;
        }

        if (forceRefresh)
        {
            // Must run before fragmentNames is replaced, because it walks the old list's positions
            // to find the fragments to remove.
            removeFragments();
            fragmentNames = getFragmentNames();
        }

        if (fragmentNames == null)
        {
            return;
        }

        navigationPager.setAdapter(pagerAdapter);
        pageIndicator.setHiddenIndicatorWhenEmpty(true);
        pageIndicator.setViewPager(navigationPager);
        // Each page change persists the new position and updates the edit label, so
        // getCurrentFragmentName stays in step with the pager.
        pageIndicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
                setDashboardIndex(position);
                updateEditVisibility();
            }
        });

        // A stored index can outlast a removed page: with two pages left and a stored index of 2,
        // page 1 is selected.
        int index = clampIndex(getDashboardIndex(), fragmentNames.size());
        navigationPager.setCurrentItem(index);

        pageIndicator.notifyDataSetChanged();
        updateEditVisibility();
    }

    private void init()
    {
        // Inflates into this view, so the findViewById calls below resolve against the dashboard
        // layout.
        LayoutInflater.from(getContext()).inflate(R.layout.dashboard, this, true);

        dividerView = findViewById(R.id.iv_divider);
        appNameView = (TextView) findViewById(R.id.tv_app_name);
        editView = (TextView) findViewById(R.id.tv_edit);
        appNameView.setOnClickListener(this);
        editView.setOnClickListener(this);

        activity = (ActionBarActivity) getContext();
        // Computed before the forced refresh below so that call has a list to walk when removing
        // any existing page fragments; the refresh then rebuilds it.
        fragmentNames = getFragmentNames();
        navigationPager = (ViewPager) findViewById(R.id.vp_navigation);
        fragmentManager = activity.getSupportFragmentManager();
        // Must exist before refreshPages, which returns early while the adapter is null.
        pagerAdapter = new DashboardPagerAdapter(this, fragmentManager);
        pageIndicator = (CirclePageIndicator) findViewById(R.id.vp_indicator);

        // Fetch the remote config while the navigation page is not enabled yet.
        if (!isNavigationPageEnabled())
        {
            fetchDashboardConfig();
        }
        // Builds the pages; applyColors then rebinds them once more through refreshPages(false).
        refreshPages(true);
        applyColors();
    }

    /**
     * The edit label is shown only while the speed-dial page is current, since it toggles that
     * page's edit mode.
     */
    final void updateEditVisibility()
    {
        String current = getCurrentFragmentName();
        if (SpeedDialFragment.class.getName().equals(current))
        {
            editView.setVisibility(View.VISIBLE);
        }
        else
        {
            editView.setVisibility(View.GONE);
        }
    }

    /**
     * Resolves the page name from the persisted index rather than from the pager. Returns an empty
     * string when the list is null or empty or the stored index is negative.
     */
    private String getCurrentFragmentName()
    {
        int size = 0;
        if (fragmentNames != null)
        {
            size = fragmentNames.size();
        }

        int index = getDashboardIndex();
        index = clampIndex(index, size);

        if (fragmentNames != null && index < size && index >= 0)
        {
            return fragmentNames.get(index);
        }
        return "";
    }

    private int getDashboardIndex()
    {
        return PreferenceManager2.getBrowserPreferences().getDashboardIndex();
    }

    /**
     * Starts from all three pages and filters them by preference. Example: with the bookmark page
     * disabled and the card order empty, only the speed-dial page remains. Removing by name keeps
     * the remaining order.
     */
    private ArrayList<String> getFragmentNames()
    {
        ArrayList<String> names = new ArrayList<String>(Arrays.asList(fragmentClassNames));
        if (!isBookmarkPageEnabled())
        {
            names.remove(NavigationFragment.class.getName());
        }
        if (!isHistoryPageEnabled() || CardFacade.isCardOrderEmpty())
        {
            names.remove(CardPageFragment.class.getName());
        }
        return names;
    }

    /**
     * Removes the fragment the pager holds at each current position, found through
     * ViewPagerFragments; positions without a fragment are skipped, and a null or empty list does
     * nothing.
     */
    private void removeFragments()
    {
        if (fragmentNames == null || fragmentNames.isEmpty())
        {
            return;
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < fragmentNames.size(); ++i)
        {
            Fragment fragment = ViewPagerFragments.findPagerFragment(fragmentManager, navigationPager, i);

            if (fragment != null)
            {
                transaction.remove(fragment);
            }
        }
        // The commit may lose state rather than throw when it runs after state has been saved.
        transaction.commitAllowingStateLoss();
        // run now: the adapter would otherwise find the old fragments by their position tags
        fragmentManager.executePendingTransactions();
    }

    /**
     * Picks the request by whether a sync id is stored. With one, it is passed straight to
     * fetchFilters. Without one, device registration is ensured first and the access token from
     * the default-filters response is used instead. The callback then updates the navigation,
     * event-upload and card preferences.
     */
    private void fetchDashboardConfig()
    {
        String syncId = SyncIdStore.getSyncId();
        final String appId = CloudApi.getAppId();
        final String country = Locale.getDefault().getCountry();

        rx.Observable<JSONObject> config = null;
        if (TextUtils.isEmpty(syncId))
        {
            CloudApi.ensureDeviceRegistered();

            // Without a sync id, an access token is requested first and then used for the config request.
            config = FilterApi.fetchDefaultFilters().flatMap(new rx.functions.Func1<JSONObject, rx.Observable<JSONObject>>()
            {
                @Override
                public rx.Observable<JSONObject> call(JSONObject filter)
                {
                    try
                    {
                        // getString throws JSONException when the key is absent, which is caught
                        // below.
                        String token = filter.getString("accessToken");
                        return FilterApi.fetchFilters(token, appId, country);
                    }
                    catch (JSONException e)
                    {
                    }
                    return null;
                }
            });
        }
        else
        {
            config = FilterApi.fetchFilters(syncId, appId, country);
        }

        // The result callback is switched onto the main thread because it reloads
        // pages, while the work runs on the io scheduler.
        this.subscription = config.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(rx.schedulers.Schedulers.io()).subscribe(new rx.functions.Action1<JSONObject>()
        {
            @Override
            public void call(JSONObject config)
            {
                try
                {
                    // navp is read only while the navigation page is still off: 1 enables it and
                    // any other integer disables it. A missing key throws and is only logged, and
                    // the settings after it are still applied.
                    if (!isNavigationPageEnabled())
                    {
                        int navp = config.getInt("navp");
                        setNavigationPageEnable(navp == 1);
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }

                // "fle" defaults to 1 when it is absent; only 1 lets the usage events be sent.
                int fle = config.optInt("fle", 1);
                PreferenceManager2.getEventLogPrefs().setUploadFlag(fle);

                // Unlike getInt above, optString does not throw when the key is missing.
                String carp = config.optString("carp");
                PreferenceManager2.getBrowserPreferences().setCardParams(carp);
                // Reloads only when cards are supported for the region and the card page is not
                // already listed. The reload recomputes the list, where the card page still
                // depends on the history preference and a non-empty card order.
                if (CardFacade.isRegionSupported() &&
                        (fragmentNames != null && !fragmentNames.contains(CardPageFragment.class.getName())))
                {
                    reloadPages();
                }
            }
        }, new rx.functions.Action1<Throwable>()
        {
            @Override
            public void call(Throwable throwable)
            {
                // Failures are only logged; pages and preferences keep their current values.
                throwable.printStackTrace();
            }
        });
    }

    private boolean isBookmarkPageEnabled()
    {
        return PreferenceManager2.getBrowserPreferences().isBookmarkPageEnabled();
    }

    private boolean isHistoryPageEnabled()
    {
        return PreferenceManager2.getBrowserPreferences().isHistoryPageEnabled();
    }

    /**
     * Gates both the remote fetch in init and the navp update in its callback.
     */
    final boolean isNavigationPageEnabled()
    {
        return PreferenceManager2.getBrowserPreferences().isNavigationPageChanged();
    }

    /**
     * Written by the page-change listener; refreshPages and getCurrentFragmentName read this value
     * back.
     */
    final void setDashboardIndex(int index)
    {
        PreferenceManager2.getBrowserPreferences().setDashboardIndex(index);
    }

    private void setDividerColor(int color)
    {
        if (dividerView != null)
        {
            dividerView.setBackgroundColor(color);
        }
    }

    final void setNavigationPageEnable(boolean enable)
    {
        PreferenceManager2.getBrowserPreferences().setNavigationPage(enable);
    }

    /**
     * With an active theme, uses the theme's tablet background image for the current orientation,
     * passing the dashboard color resource along. Otherwise it uses that color alone.
     */
    public void applyBackground()
    {
        Theme currentTheme = ThemeManager.getInstance().getCurrentTheme();
        if (!ThemeManager.getInstance().hasNoTheme() && currentTheme != null)
        {
            boolean isPortrait = ScreenUtils.isPortrait(getContext());
            String bgDrawableName = isPortrait ? "bg_dashboard_tablet_port.jpg" : "bg_dashboard_tablet_land.jpg";
            setBackgroundDrawable(currentTheme.getOriginalDrawable(R.color.bg_dashboard, null, bgDrawableName));
        }
        else
        {
            setBackgroundColor(getResources().getColor(R.color.bg_dashboard));
        }
    }

    /**
     * Skipped once the activity is finishing. Starts from resource colors and swaps each for the
     * theme's value when a theme is active. It then applies the background, label and indicator
     * colors, and last rebinds the pages without recomputing the list.
     */
    public void applyColors()
    {
        if (activity.isFinishing())
        {
            return;
        }

        Theme currentTheme = ThemeManager.getInstance().getCurrentTheme();

        int normalTextColor = getResources().getColor(R.color.color_dashboard_app_name_mormal);
        int selectedTextColor = getResources().getColor(R.color.color_dashboard_app_name_selected);
        int pageNormalColor = getResources().getColor(R.color.color_dashboard_page_indicator_normal);
        int pageSelectedColor = getResources().getColor(R.color.color_dashboard_page_indicator_selected);
        int pageStrokeColor = getResources().getColor(R.color.color_dashboard_page_indicator_stroke);

        if (!ThemeManager.getInstance().hasNoTheme() && currentTheme != null)
        {
            setDividerColor(currentTheme.getColor(R.color.bg_dashboard_divider_line, "bg_dashboard_divider_line"));
            normalTextColor = currentTheme.getColor(R.color.color_dashboard_app_name_mormal,
                    "color_dashboard_app_name_mormal");
            selectedTextColor = currentTheme
                    .getColor(R.color.color_dashboard_app_name_selected, "color_dashboard_app_name_selected");
            pageNormalColor = currentTheme.getColor(R.color.color_dashboard_page_indicator_normal,
                    "color_dashboard_page_indicator_normal");
            pageSelectedColor = currentTheme.getColor(R.color.color_dashboard_page_indicator_selected,
                    "color_dashboard_page_indicator_selected");
            pageStrokeColor = currentTheme.getColor(R.color.color_dashboard_page_indicator_stroke,
                    "color_dashboard_page_indicator_stroke");
        }
        else
        {
            setDividerColor(getResources().getColor(R.color.bg_dashboard_divider_line));
        }

        applyBackground();

        // The pressed set must come before the empty set, because the first matching set wins and
        // the empty set matches every state: pressed labels get the selected color, all others the
        // normal color.
        ColorStateList colorStateList = new ColorStateList(
                new int[][] { new int[] { android.R.attr.state_pressed }, new int[] {} }, new int[] {
                        selectedTextColor, normalTextColor });

        appNameView.setTextColor(colorStateList);
        editView.setTextColor(colorStateList);

        pageIndicator.setStrokeColor(pageStrokeColor);
        pageIndicator.setFillColor(pageSelectedColor);
        pageIndicator.setPageColor(pageNormalColor);

        refreshPages(false);
    }

    /**
     * Full rebuild, also triggered by the remote config callback.
     */
    public void reloadPages()
    {
        refreshPages(true);
    }

    /**
     * The bookmark page is the NavigationFragment entry, which getFragmentNames drops when that
     * preference is off.
     */
    public boolean hasBookmarkPage()
    {
        return fragmentNames != null && fragmentNames.contains(NavigationFragment.class.getName());
    }

    /**
     * The history page is the CardPageFragment entry.
     */
    public boolean hasHistoryPage()
    {
        return fragmentNames != null && fragmentNames.contains(CardPageFragment.class.getName());
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tv_app_name:
                Settings.start(getContext(), R.id.header_about);
                break;
            case R.id.tv_edit:
                // Finds the speed-dial grid among the pager's views; if that page has not been
                // created or has no adapter, the click does nothing.
                GridView gridView = (GridView) navigationPager.findViewById(R.id.gv_speed_dial);
                if (gridView != null)
                {
                    SpeedDialAdapter adapter = (SpeedDialAdapter) gridView.getAdapter();
                    if (adapter != null)
                    {
                        boolean editMode = !adapter.isEditMode();
                        // The label shows the done text while edit mode is on and the edit text
                        // otherwise.
                        editView.setText(editMode ? R.string.speed_dial_button_done : R.string.speed_dial_button_edit);
                        adapter.setEditMode(editMode);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // Cancels a pending config request so its callback cannot reload pages after the view is
        // gone.
        if (subscription != null && !subscription.isUnsubscribed())
        {
            subscription.unsubscribe();
        }
        super.onDetachedFromWindow();
    }
}
