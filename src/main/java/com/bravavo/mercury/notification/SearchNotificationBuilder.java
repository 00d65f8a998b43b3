package com.bravavo.mercury.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.bravavo.mercury.R;
import com.bravavo.mercury.preferences.BrowserPreferences;
import com.bravavo.mercury.preferences.PreferenceManager2;
import com.bravavo.mercury.model.items.SpeedDialItem;
import com.bravavo.mercury.model.searchengine.SearchEngineItem;
import com.bravavo.mercury.model.searchengine.SearchEngineManager;
import com.bravavo.mercury.model.searchengine.SearchEngineUtils;
import com.bravavo.mercury.ui.activities.MainActivity;
import com.bravavo.mercury.ui.widget.bar.AddressBar;
import com.bravavo.mercury.utils.ResourceIdLookup;
import com.bravavo.mercury.utils.icon.SpeedDialIcons;
import com.bravavo.mercury.utils.icon.SpeedDialManager;

import java.util.List;

/**
 * Ongoing search notification whose collapsed view shows one pane and whose expanded view stacks
 * engines, tools and speed dials. Call updateViews() before build(), or no custom views are set.
 */
public class SearchNotificationBuilder extends NotificationCompat.Builder {

    private Context context;
    private BrowserPreferences settings;

    private RemoteViews contentView, containerView;
    private RemoteViews engineView = null, toolView = null, toolView2 = null,
            speedDialView = null, dividerView = null;

    public SearchNotificationBuilder(Context context) {
        super(context);

        this.context = context;

        // Ongoing and max priority keep the entry pinned; the empty content intent means tapping
        // outside the buttons opens nothing specific.
        setOngoing(true);
        setPriority(Notification.PRIORITY_MAX);
        setContentIntent(PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT));
        setSmallIcon(R.drawable.ic_stat_mercury);
        setContentTitle("");
        setContentText("");
    }

    /**
     * Picks which tool layout is shown. toolView2 replaces toolView unless both voice and QR are
     * enabled, so toolView must be freshly created by createRemoteViews() before each call.
     */
    private void updateToolButtons(boolean isVoiceSearch, boolean isQrScreen) {
        boolean enableVoiceSearch = isVoiceSearch
                && AddressBar.isVoiceSearchAvailable(context);

        if (!enableVoiceSearch || !isQrScreen) {
            toolView = toolView2;
        }

        if (null != toolView) {
            if (isQrScreen) {
                toolView.setViewVisibility(R.id.ll_qrcode, View.VISIBLE);
            } else {
                toolView.setViewVisibility(R.id.ll_qrcode, View.GONE);
            }

            // Every PendingIntent here uses request code 0, so the intents must differ by action
            // or data to stay distinct; with FLAG_UPDATE_CURRENT, equal intents would overwrite
            // each other's extras.
            Intent qrcodeIntent = new Intent(context, MainActivity.class);
            qrcodeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            qrcodeIntent.setAction("notification_search_qrcode");
            toolView.setOnClickPendingIntent(R.id.ib_tool_qrcode,
                    PendingIntent.getActivity(context, 0, qrcodeIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT));

            if (enableVoiceSearch) {
                toolView.setViewVisibility(R.id.ll_voice, View.VISIBLE);
            } else {
                toolView.setViewVisibility(R.id.ll_voice, View.GONE);
            }

            Intent voiceIntent = new Intent(context, MainActivity.class);
            voiceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            voiceIntent.setAction("notification_search_voice");
            toolView.setOnClickPendingIntent(R.id.ib_tool_voice,
                    PendingIntent.getActivity(context, 0, voiceIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT));
        }
    }

    /**
     * Creates fresh RemoteViews on every rebuild. updateViews() nulls or reassigns these fields,
     * so they cannot be reused across calls.
     */
    private void createRemoteViews() {
        containerView = new RemoteViews(context.getPackageName(),
                R.layout.remote_view_search_container);
        settings = PreferenceManager2.getInstance();

        engineView = new RemoteViews(context.getPackageName(),
                R.layout.remote_view_search_engine);
        toolView = new RemoteViews(context.getPackageName(),
                R.layout.remote_view_search_tool);
        toolView2 = new RemoteViews(context.getPackageName(),
                R.layout.remote_view_search_tool_2);
        speedDialView = new RemoteViews(context.getPackageName(),
                R.layout.remote_view_search_speeddial);
        dividerView = new RemoteViews(context.getPackageName(),
                R.layout.remote_view_line_divider);
    }

    /**
     * Fills four engine slots. Example: with 2 engines, slots 0 and 1 launch those engines and
     * slots 2 and 3 show the add button; an empty list gives four add buttons.
     */
    private void updateSearchEngines() {
        List<SearchEngineItem> searchEngineItems = SearchEngineManager.getInstance(context).getFavorites();
        int searchRealNum = 0;
        if (searchEngineItems.size() >= 4) {
            searchRealNum = 4;
        } else {
            searchRealNum = searchEngineItems.size();
        }

        if (null != engineView) {
            for (int i = 0; i < searchRealNum; i++) {
                SearchEngineItem searchEngineItem = searchEngineItems.get(i);
                
                // Slot views are found by name, so the layout must define ib_engine_0..3 and
                // ll_engine_0..3.
                int searchButtonId = ResourceIdLookup.getIdByName(context,
                        "ib_engine_" + i);
                int searchLayoutId = ResourceIdLookup.getIdByName(context,
                        "ll_engine_" + i);
                engineView.setImageViewResource(searchButtonId, 
                        SearchEngineUtils.getIconResId(context, searchEngineItem));
                Intent launchMainActivityIntent = new Intent(context,
                        MainActivity.class);
                launchMainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The index in the action keeps each slot's PendingIntent distinct; otherwise all
                // four would share the extra of the last engine.
                launchMainActivityIntent.setAction("notification_search_search_" + i);
                launchMainActivityIntent.putExtra("notification_key_search_item", searchEngineItem);
                engineView.setOnClickPendingIntent(searchLayoutId,
                        PendingIntent.getActivity(context, 0,
                                launchMainActivityIntent,
                                PendingIntent.FLAG_UPDATE_CURRENT));
            }

            if ((4 - searchRealNum) > 0) {
                for (int i = searchRealNum; i < 4; i++) {
                    int addLayoutId = ResourceIdLookup.getIdByName(context, "ll_engine_" + i);
                    int addBtnId = ResourceIdLookup.getIdByName(context, "ib_engine_" + i);

                    engineView.setImageViewResource(addBtnId,
                            R.drawable.bg_notification_add_search_engine);

                    Intent launchMainActivityIntent = new Intent(context,
                            MainActivity.class);
                    launchMainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    launchMainActivityIntent.setAction("notification_search_engine_add");
                    engineView.setOnClickPendingIntent(addLayoutId,
                            PendingIntent.getActivity(context, 0,
                                    launchMainActivityIntent,
                                    PendingIntent.FLAG_UPDATE_CURRENT));
                }
            }
        }
    }

    /**
     * Same four-slot rule as the engines, using ib_speeddial_N and ll_speeddial_N.
     */
    private void updateSpeedDials() {
        List<SpeedDialItem> speedDialItems = SpeedDialManager.getItems(context, false);
        int speedDialRealNum = 0;
        if (speedDialItems.size() >= 4) {
            speedDialRealNum = 4;
        } else {
            speedDialRealNum = speedDialItems.size();
        }

        if (null != speedDialView) {
            for (int i = 0; i < speedDialRealNum; i++) {
                SpeedDialItem speedDialItem = speedDialItems.get(i);

                int speedDialBtnId = ResourceIdLookup.getIdByName(context, "ib_speeddial_" + i);
                int speedDialLayoutId = ResourceIdLookup.getIdByName(context, "ll_speeddial_" + i);

                Bitmap mSpeedDialIconWithBg = SpeedDialIcons
                        .getIconBitmap(speedDialItem);
                speedDialView.setImageViewBitmap(speedDialBtnId, mSpeedDialIconWithBg);

                Intent myIntent = new Intent(context, MainActivity.class);
                myIntent.setAction("notification_search_speeddial");
                myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The URL goes in the data, which keeps the slots' intents distinct even though
                // they share one action.
                myIntent.setData(Uri.parse(speedDialItem.getUrl()));
                speedDialView.setOnClickPendingIntent(speedDialLayoutId,
                        PendingIntent.getActivity(context, 0, myIntent,
                                PendingIntent.FLAG_UPDATE_CURRENT));
            }

            if ((4 - speedDialRealNum) > 0) {
                for (int i = speedDialRealNum; i < 4; i++) {
                    int addSpeedDialLayoutId = ResourceIdLookup.getIdByName(context, "ll_speeddial_" + i);
                    int addSpeedDialBtnId = ResourceIdLookup.getIdByName(context, "ib_speeddial_" + i);

                    speedDialView.setImageViewResource(addSpeedDialBtnId,
                            R.drawable.bg_notification_add_speeddial_selector);

                    Intent launchMainActivityIntent = new Intent(context,
                            MainActivity.class);
                    launchMainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    launchMainActivityIntent.setAction("notification_search_speeddial_add");
                    speedDialView.setOnClickPendingIntent(addSpeedDialLayoutId,
                            PendingIntent.getActivity(context, 0,
                                    launchMainActivityIntent,
                                    PendingIntent.FLAG_UPDATE_CURRENT));
                }
            }
        }
    }

    // Rebuilds the RemoteViews containerView and contentView from the current settings
    public void updateViews() {
        // Cleared first so an old collapsed view is not kept when every pane is disabled.
        contentView = null;

        createRemoteViews();

        updateSearchEngines();

        updateSpeedDials();

        // Construct Notification Views
        boolean enableFavoriteSearchEngines = settings.isFavoriteSearchEngines();
        boolean enableSpeedDial = settings.isSpeedDial();
        boolean enableQrScreen = settings.isQrScanner();
        boolean enableVoiceSearch = settings.isVoiceSearch();

        // Must run after createRemoteViews() and before toolView is nulled below, since it reads
        // and replaces toolView.
        updateToolButtons(enableVoiceSearch, enableQrScreen);

        int paneNum = 0;

        // If speed dials pane is disabled, speedDialView won't be appended.
        // Otherwise, increase paneNum by 1.
        if (!enableSpeedDial) {
            speedDialView = null;
        } else {
            paneNum++;
        }

        // If both of qrscreen pane and voicesearch pane is disabled, toolView
        // won't be appended.
        // Otherwise, increase paneNum by 1.
        if (!enableQrScreen && !enableVoiceSearch) {
            toolView = null;
        } else {
            paneNum++;
        }

        // If Favorite Search Engines pane is disabled, engineView won't be
        // appended.
        // Otherwise, increase paneNum by 1.
        if (enableFavoriteSearchEngines) {
            paneNum++;
        } else {
            engineView = null;
        }

        // The collapsed view shows a single pane, chosen in the order engines, speed dials, tools.
        // It is cloned because the same engine, speed dial or tool view may also be added to the
        // container.
        if (null != engineView) {
            contentView = engineView.clone();
        } else if (null != speedDialView) {
            contentView = speedDialView.clone();
        } else if (null != toolView) {
            contentView = toolView.clone();
        }

        // With one pane the collapsed view already shows everything, so no expanded view is set.
        if (paneNum <= 0) {
            containerView = null;
        } else if (paneNum == 1) {
            containerView = null;
        } else if (paneNum >= 2) {
            containerView.removeAllViews(R.id.search_notification_container);

            if (null != engineView) {
                containerView.addView(R.id.search_notification_container,
                        engineView);
            }

            // Order is engines, tools, speed dials. With three panes both dividers appear; with
            // two panes there is one divider, placed after engines if present, otherwise between
            // tools and speed dials.
            if (paneNum == 3 || paneNum == 2 && null != engineView) {
                containerView.addView(R.id.search_notification_container,
                        dividerView.clone());
            }

            if (null != toolView) {
                containerView.addView(R.id.search_notification_container,
                        toolView);
            }

            if (paneNum == 3 || paneNum == 2 && null == engineView) {
                containerView.addView(R.id.search_notification_container,
                        dividerView.clone());
            }

            if (null != speedDialView) {
                containerView.addView(R.id.search_notification_container,
                        speedDialView);
            }
        }
    }

    /**
     * Attaches the custom views after the compat builder runs. Null views leave the defaults from
     * super.build().
     */
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @NonNull
    public Notification build() {
        Notification notification = super.build();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                && null != containerView) {
            notification.bigContentView = containerView;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
                && null != contentView) {
            notification.contentView = contentView;
        }

        return notification;
    }
}
