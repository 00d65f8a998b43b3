/*
 * Drives the top-level settings list. onViewCreated parses header entries from XML into
 * SettingsHeaderAdapter and attaches HeaderItemClickListener, which calls back into the
 * package-private open, show and toggle methods here. Those methods start other screens, show the
 * feedback, tab-mode or clear-defaults dialogs, or flip browser preferences, and the dialogs'
 * listener classes call back into this fragment in turn. While resumed, the fragment listens for
 * shared-preference changes and redraws the headers. A Volley queue is created on first use for
 * the device-registration request that can precede the account screens.
 */
package com.bravavo.mercury.ui.activities.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.Volley;
import com.bravavo.mercury.R;
import com.bravavo.mercury.model.adapter.SettingsHeaderAdapter;
import com.bravavo.mercury.preferences.BrowserPreferences;
import com.bravavo.mercury.preferences.PreferenceManager2;
import com.bravavo.mercury.ui.activities.SplashActivity;
import com.bravavo.mercury.ui.widget.TabMode;
import com.bravavo.mercury.utils.MercuryUtils;
import com.bravavo.mercury.utils.AppStoreUtils;
import com.bravavo.mercury.utils.HeaderXmlParseUtils;
import com.bravavo.mercury.utils.HeaderXmlParseUtils.Header;
import com.bravavo.mercury.utils.cloud.CloudApi;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class MasterSettingsFragment extends Fragment implements SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Order of the choices in showTabModeDialog. TabModeClickListener maps index 0 to THUMBNAIL
	 * and any other index to CLASSIC, so this order must match it.
	 */
	private static final ArrayList<TabMode> tabModes = new ArrayList<TabMode>(2);
    static {
        tabModes.add(TabMode.THUMBNAIL);
        tabModes.add(TabMode.CLASSIC);        
    }
    
    /**
     * Package-private so HeaderItemClickListener can look up tapped headers. It is null until
     * onViewCreated runs, which is why refreshHeaders checks it.
     */
    SettingsHeaderAdapter adapter;

    /**
     * Kept between taps so that repeated taps reuse one dialog instead of stacking new ones.
     */
    private Dialog feedbackDialog;
    /**
     * Created on first use by getRequestQueue.
     */
    private RequestQueue requestQueue;
    
    /**
     * Shorthand that keeps the email button visible and leaves the layout's own message.
     */
    public static Dialog createFeedbackDialog(Activity activity) {
        return createFeedbackDialog(activity, true, "");
    }
    
    /**
     * Builds the rating/feedback dialog, themed dark or light from MercuryUtils.isSettingFourEnabled().
     * When canGoBack is false, the email feedback button is hidden. An empty or null
     * feedbackMessage leaves the layout's own text in place.
     */
    public static Dialog createFeedbackDialog(Activity activity, boolean canGoBack, String feedbackMessage) {
        // Read once, so the theme and every colour and drawable choice below come from the same
        // setting value.
        boolean dark = MercuryUtils.isSettingFourEnabled();
        int styleId = (dark) ? R.style.Theme_Mercury_Dark_Dialog_Feedback : R.style.Theme_Mercury_Light_Dialog_Feedback;
        Dialog dialog = new Dialog(activity, styleId);
        dialog.setContentView(R.layout.dialog_feedback);

        ImageView stars = (ImageView) dialog.findViewById(R.id.iv_star);
        TextView title = (TextView) dialog.findViewById(R.id.tv_title);
        TextView message = (TextView) dialog.findViewById(R.id.tv_content);
        TextView thanks = (TextView) dialog.findViewById(R.id.tv_thanks);
        if(!TextUtils.isEmpty(feedbackMessage))
        	message.setText(feedbackMessage);

        Button positive = (Button) dialog.findViewById(R.id.bt_reviews);
        positive.setOnClickListener(new ReviewsClickListener(activity));

        Button neutral = (Button) dialog.findViewById(R.id.bt_feedback);
        neutral.setOnClickListener(new FeedbackEmailClickListener(activity));
        neutral.setVisibility(canGoBack ? View.VISIBLE : View.GONE);

        Button negative = (Button) dialog.findViewById(R.id.bt_cancel);
        // Only the cancel button closes the dialog; the reviews and email buttons start their
        // actions and leave it open.
        negative.setOnClickListener(new DialogDismissClickListener(dialog));
        
        // All three buttons share one text colour in both themes; only their backgrounds differ
        // below.
        positive.setTextColor(activity.getResources().getColor(R.color.color_dialog_feedback_button_text));
        neutral.setTextColor(activity.getResources().getColor(R.color.color_dialog_feedback_button_text));
        negative.setTextColor(activity.getResources().getColor(R.color.color_dialog_feedback_button_text));
        
        // Both branches set the same views and differ only in which resource variant they use.
        if(dark)
        {
	        stars.setImageResource(R.drawable.bg_5_star_day_dark);
	        title.setTextColor(activity.getResources().getColor(R.color.color_dialog_feedback_title_dark));
	        message.setTextColor(activity.getResources().getColor(R.color.color_dialog_feedback_content_dark));
	        thanks.setTextColor(activity.getResources().getColor(R.color.color_dialog_feedback_content_dark));
	        
	        positive.setBackgroundResource(R.drawable.color_dialog_feedback_selector_dark);
	        neutral.setBackgroundResource(R.drawable.color_dialog_feedback_cancel_selector_dark);
	        negative.setBackgroundResource(R.drawable.color_dialog_feedback_cancel_selector_dark);
        }else{
        	
        	stars.setImageResource(R.drawable.bg_5_star_day);
	        title.setTextColor(activity.getResources().getColor(R.color.color_dialog_feedback_title));
	        message.setTextColor(activity.getResources().getColor(R.color.color_dialog_feedback_content));
	        thanks.setTextColor(activity.getResources().getColor(R.color.color_dialog_feedback_content));
	        
	        positive.setBackgroundResource(R.drawable.color_dialog_feedback_selector);
	        neutral.setBackgroundResource(R.drawable.color_dialog_feedback_cancel_selector);
	        negative.setBackgroundResource(R.drawable.color_dialog_feedback_cancel_selector);
        
        }
        return dialog;
    }
    
	/**
	 * Parses the given XML resource into Header objects through HeaderXmlParseUtils.
	 */
	private List<Header> loadHeaders(int headerResId) {
		return HeaderXmlParseUtils.loadHeaders(getActivity(), headerResId, Header.class);
	}
	
    /**
     * Shown when another app is the default browser: a picture shows how to clear its defaults,
     * and OK opens that app's details page through ClearDefaultsClickListener.
     */
    private void showClearDefaultsDialog(String packageName) {
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.preferences_main_title_clear_defaults)
                .setView(createClearDefaultsView())
                .setPositiveButton(android.R.string.ok, new ClearDefaultsClickListener(this, packageName))
                .create();
        dialog.show();
    }

	final void openAppDetails(String packageName) {
		// The package: URI selects which app's details screen the system opens.
		startActivity(new Intent().setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.parse("package:" + packageName)));
	}

    final void toggleFullscreenMode() {
    	BrowserPreferences browserPref = PreferenceManager2.getBrowserPreferences();
		// Reads the flag and writes its inverse, so each tap flips the setting.
		browserPref.setAutoFullscreen(!browserPref.isAutoFullscreen());
	}

    /**
     * Builds the labels from tabModes and finds the index of the stored mode by comparing codes.
     * For example, a stored CLASSIC code gives selected 1. If no code matches, index 0 stays
     * selected.
     */
    private Pair<Integer, CharSequence[]> getTabModeOptions() {
        int current = PreferenceManager2.getBrowserPreferences().getTabMode().code;
        CharSequence[] modeTitles = new CharSequence[tabModes.size()];

        int selected = 0;
        for (int i = 0; i < tabModes.size(); i++) {
            modeTitles[i] = getString(tabModes.get(i).titleResId);
            if (current == tabModes.get(i).code) {
                selected = i;
            }
        }

        return new Pair<Integer, CharSequence[]>(selected, modeTitles);
    }

	final void showTabModeDialog() {
		Pair<Integer, CharSequence[]> options = getTabModeOptions();
        // The pair's first value is the checked index and its second the labels. A pick goes to
        // TabModeClickListener, which saves it and dismisses the dialog.
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.custom_pop_menu_tab_mode_)
                .setSingleChoiceItems(options.second, options.first, new TabModeClickListener(this)).create().show();
    }

	final void showFeedbackDialog() {
        // Does nothing while the dialog is showing. Otherwise it builds the dialog on the first
        // call and shows the cached instance.
        if (feedbackDialog == null || !feedbackDialog.isShowing()) {
            if (feedbackDialog == null) {
                this.feedbackDialog = createFeedbackDialog(getActivity());
            }
            this.feedbackDialog.show();
        }
    }

	final void openShareSettings() {
		try {
			// Targets an activity in a separate package through
			// AppStoreUtils.startActivityOrStore. Any exception is printed and swallowed, so the
			// settings screen stays open.
			AppStoreUtils.startActivityOrStore(getActivity(), new Intent().setClassName("com.bravavo.mshare", "com.bravavo.mercury.share.SettingsActivity"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Redraws the header rows; it is skipped before onViewCreated has set the adapter.
	 */
	private void refreshHeaders() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

	/**
	 * After ensuring the device is registered, this makes a three-way choice: with no app user id
	 * it first sends a registration request; with an id but no access token it opens the index
	 * page; with a token it opens the account home page.
	 */
	final void openMercuryConnect() {
		CloudApi.ensureDeviceRegistered();
		if(TextUtils.isEmpty(CloudApi.getAppUserId())){
			requestMercuryConnect();
		}else{
			if(TextUtils.isEmpty(PreferenceManager2.getAccountPrefs().getAccessToken())){
				Settings.start(getActivity(), R.id.pref_mercury_connect_index);
			}else{
				Settings.start(getActivity(), R.id.pref_mercury_connect_home);
			}
		}
	}
	
	/**
	 * Shows a progress dialog that both listeners dismiss, then queues a JSON POST to the
	 * registration URL. On success the listener opens the index page; on error it shows the
	 * server's message.
	 */
	private void requestMercuryConnect() {
		ProgressDialog dialog = ProgressDialog.show(getActivity(), null, getString(R.string.preferences_main_java_progress_dialog));
		
		Listener<JSONObject> successListener = new MercuryConnectSuccessListener(this, dialog);
		ErrorListener errorListener = new MercuryConnectErrorListener(this, dialog);
		getRequestQueue().add(CloudApi.postJsonRequestWithErrors(CloudApi.registerUrl(), CloudApi.registrationBody(), successListener, errorListener));
	}
	
	/**
	 * Lazily creates one queue for this fragment and reuses it for later requests.
	 */
	private RequestQueue getRequestQueue() {
		if (requestQueue == null)
			requestQueue = Volley.newRequestQueue(getActivity());
		
		return requestQueue;
	}

	/**
	 * If this app is the default, its preferred activities are cleared and the headers redrawn.
	 * Otherwise, when no default exists (null, or the system resolver in package android), a
	 * browse intent is started so the user can pick an app. When another app is the default, the
	 * user is first shown how to clear its defaults.
	 */
	final void openDefaultBrowserSettings() {
		if (isMercuryDefaultBrowser()) {
			clearDefaultBrowser();
			if (adapter != null) {
	        	adapter.notifyDataSetChanged();
	        }
		} else {
			String packageName = getDefaultBrowserPackage();
			if (packageName == null || packageName.equals("android")) {
				startActivity(createBrowserIntent());
			} else {
				showClearDefaultsDialog(packageName);
			}
		}
	}

	private View createClearDefaultsView() {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_clear_defaults, null);
        ImageView image = (ImageView) view.findViewById(R.id.iv_clear_defaults);
        image.setImageResource(getClearDefaultsImageId());
        return view;
    }

    // Localized images exist only for en, zh and ja; other languages fall back to en.
    private int getClearDefaultsImageId() {
        String language = MercuryUtils.getDeviceLanguage();
        // The drawable name is built from the language code, so zh gives img_clear_defaults_zh.
        // getIdentifier returns 0 if no such drawable exists.
        return language.equals("en") || language.equals("zh") || language.equals("ja") ? getResources().getIdentifier("img_clear_defaults_" + language, "drawable", getActivity().getPackageName()) : getResources().getIdentifier("img_clear_defaults_en", "drawable", getActivity().getPackageName());

    }

    private String getDefaultBrowserPackage() {
        // Asks the package manager which activity handles an http view intent, with no flags. Its
        // package is the current default, or the system resolver when no default is set.
        ResolveInfo resolveInfo = getActivity().getPackageManager().resolveActivity(createBrowserIntent(), 0);
        return resolveInfo != null ? resolveInfo.activityInfo.packageName : null;
    }

	private void clearDefaultBrowser() {
		// Clears only this app's own preferred activities, so it is used only when this app is the
		// default.
		getActivity().getPackageManager().clearPackagePreferredActivities(getActivity().getPackageName());
	}

	private Intent createBrowserIntent() {
		// A generic VIEW intent for an http URI with the DEFAULT and BROWSABLE categories, the
		// pair that browser intent filters declare; the type is null, so matching goes by scheme.
		return new Intent(Intent.ACTION_VIEW).addCategory(Intent.CATEGORY_DEFAULT).addCategory(Intent.CATEGORY_BROWSABLE).setDataAndType(Uri.parse("http://homepage.example"), null);
	}

    final void openWhatsNew() {
    	Intent intent = new Intent(getActivity(), SplashActivity.class);
		intent.putExtra("preferences", true);
		startActivity(intent);
    }

    public SharedPreferences getPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(getActivity());
	}
	
    /**
     * True only when the resolved default package equals this app's package; false when nothing
     * resolves.
     */
    public boolean isMercuryDefaultBrowser() {
		String packageName = getDefaultBrowserPackage();
		return packageName != null && packageName.equals(getActivity().getPackageName());
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	return inflater.inflate(R.layout.fragment_master_settings, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onResume, so change callbacks arrive only while the fragment is in the
        // foreground.
        getPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws first to catch changes made while the fragment was paused and no callbacks
        // arrived.
        refreshHeaders();
        getPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        refreshHeaders();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ListView listView = (ListView) view.findViewById(R.id.list);
        adapter = new SettingsHeaderAdapter(this);
        // The ids of these headers drive the switch in HeaderItemClickListener.
        adapter.setItems(loadHeaders(R.xml.preference_headers));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new HeaderItemClickListener(this));
    }
}
