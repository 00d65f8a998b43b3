/*
 * Shows the long-press menu for links and images on a web page and runs the chosen action.
 * onLongClick hit-tests the WebView and stores the hit type and its extra in fields. For an image
 * inside a link it asks the WebView for the link target, and hrefHandler shows the menu once the
 * answer arrives; plain links and images get the menu at once. buildMenuItems picks entries from
 * the hit type and the linked cloud drives. onItemClick then acts on hrefUrl or linkUrl. Cloud
 * saves open a folder chooser under a request code, and onActivityResult, when it is handed the
 * result, finishes the upload.
 */
package com.bravavo.mercury.ui.widget.webview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebView.HitTestResult;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravavo.mercury.R;
import com.bravavo.mercury.analytics.UsageEvents;
import com.bravavo.mercury.model.adapter.ContextMenuAdapter;
import com.bravavo.mercury.model.adapter.ContextMenuItem;
import com.bravavo.mercury.preferences.MenuAddPrefs;
import com.bravavo.mercury.preferences.PreferenceManager2;
import com.bravavo.mercury.theme.PopMenuIconTint;
import com.bravavo.mercury.ui.activities.MainActivity;
import com.bravavo.mercury.ui.activities.filemanager.drive.DriveHelper;
import com.bravavo.mercury.utils.MercuryUtils;
import com.bravavo.mercury.utils.db.PageLoader;

import java.util.ArrayList;
import java.util.List;

public class WebViewContextMenu implements View.OnLongClickListener, AdapterView.OnItemClickListener {

    /**
     * Hit type of the last long press. The handler and onItemClick read it to decide between
     * hrefUrl and linkUrl.
     */
    int hitTestType;
    /**
     * Link target of an image inside a link, filled in only by hrefHandler. onItemClick reads it
     * only when hitTestType is SRC_IMAGE_ANCHOR_TYPE.
     */
    String hrefUrl;
    /**
     * The hit-test extra: the link URL for SRC_ANCHOR_TYPE, and the image source for IMAGE_TYPE
     * and SRC_IMAGE_ANCHOR_TYPE.
     */
    String linkUrl;
    /**
     * Kept so that onItemClick can dismiss it; each showContextMenu call replaces it with a new
     * dialog.
     */
    Dialog contextMenuDialog;
    private MainActivity activity;

    public WebViewContextMenu(MainActivity activity) {
        this.activity = activity;
    }

    // Receives the href resolved by requestFocusNodeHref and then shows the menu
    private Handler hrefHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // requestFocusNodeHref stores the link target under the "url" key of the message data.
            hrefUrl = (String) msg.getData().get("url");
            // The type comes from the field set in handleLongPress before the request was sent.
            WebViewContextMenu.this.showContextMenu(hitTestType);
        }
    };

    private void showContextMenu(int type) {
        // When isSettingFourEnabled is true, the dialog uses the dark theme, a white title and the
        // dark list selector.
        boolean nightMode = MercuryUtils.isSettingFourEnabled();
        contextMenuDialog = new Dialog(activity, nightMode ? R.style.Theme_Mercury_Dark_Dialog : R.style.Theme_Mercury_Light_Dialog);
        contextMenuDialog.setContentView(R.layout.dialog_context_menu);

        int colorTitle = nightMode ? Color.WHITE : Color.BLACK;
        TextView tvTitle = (TextView) contextMenuDialog.findViewById(R.id.tv_title);
        tvTitle.setTextColor(colorTitle);


        ContextMenuAdapter adapter = new ContextMenuAdapter(activity);
        // The items are built for this press's type before the adapter is attached, so the list is
        // filled when the dialog first draws.
        adapter.setItems(buildMenuItems(type));

        ListView lvContextMenu = (ListView) contextMenuDialog.findViewById(R.id.lv_context_menu);
        lvContextMenu.setOnItemClickListener(this);
        lvContextMenu.setAdapter(adapter);
        // The custom selector is applied only above API 11; older versions keep the default.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            lvContextMenu.setSelector(nightMode ? R.drawable.bg_list_item_selector_dark : R.drawable.bg_list_item_selector);
        }

        contextMenuDialog.show();
    }


    /**
     * Returns true when the press is used. For an image inside a link this happens before the menu
     * exists, since the handler shows it later. Other hit types, and any exception, return false
     * so the view's default long-press handling goes ahead.
     */
    private boolean handleLongPress(WebView v) {
        try {
            HitTestResult hitTestResult = v.getHitTestResult();
            hitTestType = hitTestResult.getType();
            linkUrl = hitTestResult.getExtra();

            if (hitTestType == HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                // The message is aimed at hrefHandler; the WebView fills in its data and sends it
                // once the href is known.
                v.requestFocusNodeHref(hrefHandler.obtainMessage());
                return true;
            } else if (hitTestType == HitTestResult.SRC_ANCHOR_TYPE || hitTestType == HitTestResult.IMAGE_TYPE) {
                showContextMenu(hitTestType);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Worked counts: SRC_ANCHOR_TYPE gives the 7 link entries, IMAGE_TYPE gives the 2 image
     * entries, and SRC_IMAGE_ANCHOR_TYPE matches both blocks for 9. Each linked cloud drive adds
     * one more entry, whatever the type.
     */
    private List<ContextMenuItem> buildMenuItems(int hitTestType) {
        List<ContextMenuItem> items = new ArrayList<ContextMenuItem>();
        MenuAddPrefs prefs = PreferenceManager2.getMenuAddPrefs();

        if (hitTestType == HitTestResult.SRC_ANCHOR_TYPE || hitTestType == HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            items.add(new ContextMenuItem(new PopMenuIconTint(R.drawable.ic_menu_open_in_new_tab_small), R.string.main_activity_context_menu_open_in_new_tab, prefs.getMenuFunctionName(-1)));
            items.add(new ContextMenuItem(new PopMenuIconTint(R.drawable.ic_menu_open_in_background_tab_small), R.string.main_activity_context_menu_open_in_background_tab, prefs.getMenuFunctionName(-1)));
            items.add(new ContextMenuItem(new PopMenuIconTint(R.drawable.ic_menu_open_with_reader_small), R.string.main_activity_context_menu_open_with_reader, prefs.getMenuFunctionName(-1)));
            items.add(new ContextMenuItem(new PopMenuIconTint(R.drawable.ic_menu_copy_link_small), R.string.main_activity_context_menu_copy_link, prefs.getMenuFunctionName(-1)));
            items.add(new ContextMenuItem(new PopMenuIconTint(R.drawable.ic_menu_share_link_small), R.string.main_activity_context_menu_share_link, prefs.getMenuFunctionName(-1)));
            items.add(new ContextMenuItem(new PopMenuIconTint(R.drawable.ic_menu_download_link_small), R.string.main_activity_context_menu_download_link, prefs.getMenuFunctionName(-1)));
            items.add(new ContextMenuItem(new PopMenuIconTint(R.drawable.ic_menu_add_to_reading_list_small), R.string.popwin_favicon_lv_adapter_java_add_to_reading_list, prefs.getMenuFunctionName(0)));

        }

        if (hitTestType == HitTestResult.SRC_IMAGE_ANCHOR_TYPE || hitTestType == HitTestResult.IMAGE_TYPE) {
            items.add(new ContextMenuItem(new PopMenuIconTint(R.drawable.ic_menu_save_image_to_album_small), R.string.main_activity_context_menu_save_image, prefs.getMenuFunctionName(-1)));
            items.add(new ContextMenuItem(new PopMenuIconTint(R.drawable.ic_menu_share_image_small), R.string.main_activity_context_menu_share_image, prefs.getMenuFunctionName(-1)));
        }

        // Cloud entries are appended in a fixed order: Dropbox, Google Drive, OneDrive, Box. Each
        // one appears only when that service is linked.
        if (DriveHelper.isDropboxLinked((Context) activity)) {
            items.add(new ContextMenuItem(new PopMenuIconTint(R.drawable.ic_menu_save_to_dropbox_small), R.string.main_activity_context_menu_save_to_dropbox, prefs.getMenuFunctionName(-1)));
        }

        if (DriveHelper.isGoogleDriveLinked((Context) activity)) {
            items.add(new ContextMenuItem(new PopMenuIconTint(R.drawable.ic_menu_save_to_google_drive_small), R.string.menu_send_to_google_drive, prefs.getMenuFunctionName(-1)));
        }

        if (DriveHelper.isOneDriveLinked(activity)) {
            items.add(new ContextMenuItem(new PopMenuIconTint(R.drawable.ic_menu_save_to_one_drive_small), R.string.menu_send_to_one_drive, prefs.getMenuFunctionName(-1)));
        }
        if (DriveHelper.isBoxLinked(activity)) {
            items.add(new ContextMenuItem(new PopMenuIconTint(R.drawable.ic_menu_save_to_box_small), R.string.menu_send_to_box, prefs.getMenuFunctionName(-1)));
        }

        return items;
    }

    // Request codes: 21844 Dropbox, 21845 Google Drive, 21846 OneDrive, 21847 Box
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {

        // Each branch, on RESULT_OK, reads the URL from the "extra_data" bundle inside the
        // returned EXTRA_INTENT and the destination from "_path". The "url" key matches the one
        // onItemClick puts in the Bundle it hands to the chooser. All four codes return true even
        // when the user cancels, so the caller knows the result was handled; other codes return
        // false.
        if (requestCode == 21846) {
            if (resultCode == Activity.RESULT_OK) {
                Intent intent = data.getParcelableExtra(Intent.EXTRA_INTENT);
                Bundle bundle = intent.getBundleExtra("extra_data");
                String url = bundle.getString("url");
                String destPath = data.getStringExtra("_path");
                DriveHelper.saveUrlToOneDrive(activity, url, destPath);
            }

            return true;
        } else if (requestCode == 21844) {
            if (resultCode == Activity.RESULT_OK) {
                Intent intent = data.getParcelableExtra(Intent.EXTRA_INTENT);
                Bundle bundle = intent.getBundleExtra("extra_data");
                String url = bundle.getString("url");
                String destPath = data.getStringExtra("_path");
                DriveHelper.saveUrlToDropbox(activity, url, destPath);
            }

            return true;
        } else if (requestCode == 21847) {
            if (resultCode == Activity.RESULT_OK) {
                Intent intent = data.getParcelableExtra(Intent.EXTRA_INTENT);
                Bundle bundle = intent.getBundleExtra("extra_data");
                String url = bundle.getString("url");
                String destPath = data.getStringExtra("_path");
                DriveHelper.saveUrlToBox(activity, url, destPath);
            }
            return true;
        } else if (requestCode == 21845) {
            if (resultCode == Activity.RESULT_OK) {
                Intent intent = data.getParcelableExtra(Intent.EXTRA_INTENT);
                Bundle bundle = intent.getBundleExtra("extra_data");
                String url = bundle.getString("url");
                String destPath = data.getStringExtra("_path");
                DriveHelper.saveUrlToGoogleDrive(activity, url, destPath);
            }
            return true;
        }
        return false;
    }

    /***
     * 长按网页页面，弹出的菜单列表的点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The switch keys on titleRes, so each title string maps to exactly one action.
        ContextMenuItem menuItem = (ContextMenuItem) parent.getItemAtPosition(position);

        switch (menuItem.titleRes) {
            case R.string.menu_send_to_google_drive://发送到谷歌云盘
                UsageEvents.reportSendToGoogleDrive();
                Bundle bundle1 = new Bundle();
                bundle1.putString("url", linkUrl);
                DriveHelper.chooseGoogleDriveFolder(activity, bundle1, 21845);
                break;
            case R.string.main_activity_context_menu_open_in_new_tab://在新选项卡中打开
                UsageEvents.reportOpenInNewTab();
                // For an image inside a link, linkUrl holds the image source, so the link target
                // comes from hrefUrl instead.
                if (hitTestType == HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    TabManager.getInstance().addTab(hrefUrl, true);
                } else {
                    TabManager.getInstance().addTab(linkUrl, true);
                }
                break;
            case R.string.main_activity_context_menu_open_in_background_tab://在后台新选项卡中打开
                UsageEvents.reportOpenInBackgroundTab();
                if (hitTestType == HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    TabManager.getInstance().addTabWithUrl(hrefUrl, true);
                } else {
                    TabManager.getInstance().addTabWithUrl(linkUrl, true);
                }
                break;
            case R.string.main_activity_context_menu_copy_link://复制链接地址
                UsageEvents.reportCopyLink();
                if (hitTestType == HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    MercuryUtils.copyAndToast(activity, hrefUrl, activity.getString(R.string.main_activity_url_copied));
                } else {
                    MercuryUtils.copyAndToast(activity, linkUrl, activity.getString(R.string.main_activity_url_copied));
                }
                break;
            case R.string.main_activity_context_menu_download_link://下载链接
                UsageEvents.reportDownloadLink();
                if (hitTestType == HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    UsageEvents.reportDownloadLinkClick();
                    UsageEvents.reportSaveAlbum();
                    // Only the URL is passed; the other download arguments are null and the length
                    // is 0.
                    activity.onDownloadStarted(hrefUrl, null, null, null, 0L);
                } else {
                    UsageEvents.reportSearchCounter();
                    UsageEvents.reportLinkDownloadStarted();
                    activity.onDownloadStarted(linkUrl, null, null, null, 0L);
                }
                break;
            case R.string.main_activity_context_menu_save_image://保存图片
                UsageEvents.reportSaveImage();
                UsageEvents.reportNewsCounter();
                UsageEvents.reportSaveFiles();
                // For image hits, linkUrl is the image source, so this downloads the image itself.
                activity.onDownloadStarted(linkUrl, null, null, null, 0L);
                break;
            case R.string.main_activity_context_menu_share_image://分享图片
                UsageEvents.reportShareImage();
                WebView webView = ActiveWebView.getCurrent();
                // Starts empty, so sharing still goes ahead with empty text when there is no
                // current tab.
                String currentUrl = "";
                if (webView!= null) {
                    currentUrl = activity.getExtra(webView.getUrl());
                }
                // Unlike share-link below, this passes the page text and false as the last
                // argument.
                MercuryUtils.shareText(activity, currentUrl, linkUrl, false);
                break;
            case R.string.main_activity_context_menu_open_with_reader://用阅读器打开
                UsageEvents.reportOpenWithReader();
                if (hitTestType == HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    MercuryUtils.openReadability(activity, hrefUrl);
                } else {
                    MercuryUtils.openReadability(activity, linkUrl);
                }
                break;
            case R.string.main_activity_context_menu_open_with_file_viewer://用文件视图打开
                UsageEvents.reportOpenWithFileViewer();
                if (hitTestType == HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    activity.openFile(hrefUrl);
                } else {
                    activity.openFile(linkUrl);
                }
                break;
            case R.string.main_activity_context_menu_save_to_dropbox://发送到Dropbox
                UsageEvents.reportSendToDropbox();
                // Cloud saves always send linkUrl, so for an image inside a link the image source
                // is saved rather than the link target.
                Bundle bundle = new Bundle();
                bundle.putString("url", linkUrl);
                // 21844 must match the Dropbox branch in onActivityResult, or the result will not
                // be handled.
                DriveHelper.chooseDropboxFolder(activity, bundle, 21844);
                break;
            case R.string.main_activity_context_menu_share_link://分享链接
                if (hitTestType == HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    MercuryUtils.shareText(activity, "", hrefUrl, true);
                } else {
                    MercuryUtils.shareText(activity, "", linkUrl, true);
                }
                break;
            case R.string.menu_send_to_one_drive://发送到OneDrive
                UsageEvents.reportSendToOneDrive();
                Bundle bundle2 = new Bundle();
                bundle2.putString("url", linkUrl);
                DriveHelper.chooseOneDriveFolder(activity, bundle2, 21846);
                break;
            case R.string.menu_send_to_box://发送到Box
                UsageEvents.reportSendToBox();
                Bundle bundle3 = new Bundle();
                bundle3.putString("url", linkUrl);
                DriveHelper.chooseBoxFolder(activity, bundle3, 21847);
                break;
            case R.string.popwin_favicon_lv_adapter_java_add_to_reading_list://保存到阅读列表
                UsageEvents.reportAddToReadingList();
                if (hitTestType == HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    // The first argument is null here; the page is saved and opened from the
                    // chosen URL.
                    PageLoader.getInstance().saveAndOpen(null, activity, hrefUrl);
                } else {
                    PageLoader.getInstance().saveAndOpen(null, activity, linkUrl);
                }
                break;
        }
        // Runs after every click, including titles with no case above. The field is cleared, and
        // the next menu builds a new dialog.
        contextMenuDialog.dismiss();
        contextMenuDialog = null;
    }

    @Override
    public boolean onLongClick(View v) {
        // The cast assumes this listener is attached only to WebViews; a null view gives false
        // without hit-testing.
        return v != null && handleLongPress((WebView) v);
    }

}
