/*
 * Static helpers that carry out the browser's pop-up menu actions against the main activity and
 * the currently active web view. Most actions read the current view from ActiveWebView and do
 * nothing, or show a toast, when it is null or only the dashboard is shown. Otherwise they launch
 * another activity with extras, open an AlertDialog, or flip a browser preference and ask the
 * activity to refresh settings or pause its tabs. Choice dialogs hand the picked index to the
 * update* methods, which store it and apply it. Saving a page depends on the platform version:
 * before KitKat the page is drawn into a PNG file, and from KitKat on it goes to the print service
 * through a wrapping adapter.
 */
package com.bravavo.mercury.model.menu;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.drawable.PictureDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bravavo.mercury.R;
import com.bravavo.mercury.ThemeHelper;
import com.bravavo.mercury.analytics.UsageEvents;
import com.bravavo.mercury.model.items.SpeedDialItem;
import com.bravavo.mercury.preferences.PreferenceManager2;
import com.bravavo.mercury.ui.activities.MainActivity;
import com.bravavo.mercury.ui.activities.bookmark.BookmarksAddActivity;
import com.bravavo.mercury.ui.activities.dashboard.SpeedDialEditActivity;
import com.bravavo.mercury.ui.activities.filemanager.FileManagerActivity;
import com.bravavo.mercury.ui.activities.reading.ReadingListActivity;
import com.bravavo.mercury.ui.activities.settings.PrivacySettingsFragment;
import com.bravavo.mercury.ui.activities.settings.Settings;
import com.bravavo.mercury.ui.activities.skin.ThemeSkinActivity;
import com.bravavo.mercury.ui.activities.zcloud.PushUrlActivity;
import com.bravavo.mercury.ui.widget.webview.ActiveWebView;
import com.bravavo.mercury.ui.widget.webview.CustomWebView;
import com.bravavo.mercury.ui.widget.webview.TabManager;
import com.bravavo.mercury.utils.MercuryStorage;
import com.bravavo.mercury.utils.MercuryUtils;
import com.bravavo.mercury.utils.BrightnessUtils;
import com.bravavo.mercury.utils.BrowserConfig;
import com.bravavo.mercury.utils.bookmarks.BookmarkManager2;
import com.bravavo.mercury.utils.db.PageLoader;
import com.bravavo.mercury.utils.icon.SpeedDialManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * class of menu to show for all custom menu
 *
 */
public class MenuProvider {
	/**
	 * Request code passed to startActivityForResult in openFileManager; any result handler that
	 * tells requests apart has to compare against this same value.
	 */
	private static final int OPEN_FILE_MANAGER = 1;
	
	/**
	 * add to bookmark
	 */
	static void addToBookmarks(final MainActivity activity){
		// The bookmark manager's data is reloaded before the add screen opens, even when there is
		// no current view and nothing is launched.
		BookmarkManager2.getInstance().reloadAll();
		WebView mCurrent = ActiveWebView.getCurrent();
		if (mCurrent != null) {
			String url = mCurrent.getUrl();
			int method = 1;
			Intent intent = new Intent(activity,
					BookmarksAddActivity.class);
			intent.putExtra("bi", "UUID_BAR_ID");
			intent.putExtra("title", activity.getPageTitle(url));
			intent.putExtra("url", url);
			intent.putExtra("method", method);
			activity.startActivity(intent);
		}
	}
	
	/**
	 * add to reading list
	 */
	static void addToReadingList(final MainActivity activity){
		WebView current = ActiveWebView.getCurrent();
		if (current != null) {
			PageLoader.getInstance().saveAndOpen(current, activity, current.getUrl());
		}
	}
	
	/**
	 * add to speed dial
	 */
	static void addToSpeedDial(final MainActivity activity){
		WebView current = ActiveWebView.getCurrent();
		if(current!=null){
			String url = current.getUrl();
			String name = activity.getPageTitle(url);
			// Null title or URL becomes an empty string, so SpeedDialItem never receives null and
			// TextUtils.isEmpty can decide the branch below.
			name = name == null ? "" : name;
			url = url == null ? "" : url;
			// If either field is empty, the editor opens so the user can complete the entry; for
			// example a page with a URL but no title goes to SpeedDialEditActivity rather than
			// being added directly.
			if(TextUtils.isEmpty(name) || TextUtils.isEmpty(url)){
				Intent intent = new Intent(activity, SpeedDialEditActivity.class);
				intent.putExtra("item", new SpeedDialItem(name, url));
				intent.putExtra("position", -1);
				activity.startActivity(intent);
			}else{
				SpeedDialManager.addItem(activity, new SpeedDialItem(name,url));
				MercuryUtils.showToastId(R.string.custom_pop_favicon_toast_success_to_add_speed_dial);
			}
		}
	}
	
	/**
	 * choose user agent
	 */
	static void chooseUserAgent(final MainActivity activity){
		String[] userAgentsLabels = {
				activity.getString(R.string.custom_pop_menu_dialog_choose_user_agent_android),
				activity.getString(R.string.custom_pop_menu_dialog_choose_user_agent_iphone),
				activity.getString(R.string.custom_pop_menu_dialog_choose_user_agent_ipad),
				activity.getString(R.string.custom_pop_menu_dialog_choose_user_agent_desktop),
		};
		String[] userAgents = BrowserConfig.getUserAgents(activity);
		String currentUA = PreferenceManager2.getBrowserPreferences().getUserAgent();
		// Stays -1 when the stored agent matches none of the configured ones, so the dialog opens
		// with no item selected. The loop does not break, so if two entries were equal the later
		// index would win.
		int checked = -1;
		for (int i = 0; i < userAgents.length; i++) {
			if (userAgents[i].equals(currentUA)) {
				checked = i;
			}
		}
		AlertDialog.Builder mChooseUaDialog = new AlertDialog.Builder(activity)
				.setTitle(R.string.custom_pop_menu_dialog_choose_user_agent_title)
				.setSingleChoiceItems(userAgentsLabels, checked, 
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The clicked label index is used directly as an index into
								// getUserAgents, so the label array and that array must list
								// agents in the same order.
								updateUserAgent(activity, which);
								dialog.dismiss();
								
							}
						});
		mChooseUaDialog.create().show();
	}
	
	/**
	 * choose web text size
	 */
	static void chooseWebTextSize(final MainActivity activity){
		if (!ActiveWebView.isWebPageShown()) {
			// not available on the dashboard page
			MercuryUtils.showToastId(R.string.main_activity_toast_can_t_use_in_dashboard);
			return;
		}
		// Default TextView text size in pixels, rounded to the nearest integer by adding 0.5
		// before truncating; for example 42.6 becomes 43.
		int dftSize = (int) (new TextView(activity).getTextSize() + 0.5F);

		Spannable s0 = new SpannableString(activity.getString(R.string.custom_pop_menu_text_size_smallest));
		// Each label is rendered at its own preview size: scales 0.5, 0.75, 1, 1.5 and 2 give, for
		// a 42 px default, 21, 31 (31.5 truncated), 42, 63 and 84 px.
		s0.setSpan(new TextAppearanceSpan(null, 0, (int) (dftSize * 0.5F),
				null, null), 0, s0.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		Spannable s1 = new SpannableString(activity.getString(R.string.custom_pop_menu_text_size_smaller));
		s1.setSpan(new TextAppearanceSpan(null, 0, (int) (dftSize * 0.75F),
				null, null), 0, s1.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		Spannable s2 = new SpannableString(activity.getString(R.string.custom_pop_menu_text_size_normal));
		s2.setSpan(new TextAppearanceSpan(null, 0, dftSize, null, null), 0,
				s2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		Spannable s3 = new SpannableString(activity.getString(R.string.custom_pop_menu_text_size_larger));
		s3.setSpan(new TextAppearanceSpan(null, 0, (int) (dftSize * 1.5F),
				null, null), 0, s3.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		Spannable s4 = new SpannableString(activity.getString(R.string.custom_pop_menu_text_size_largest));
		s4.setSpan(new TextAppearanceSpan(null, 0, (int) (dftSize * 2F), null,
				null), 0, s4.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		final CharSequence[] choices = new Spannable[] { s0, s1, s2, s3, s4 };
		// The stored text size is used as the selected index, so stored values are expected to be
		// 0 to 4 in the order of the choices; updateTextSize stores exactly the clicked index.
		final int checked = PreferenceManager2.getBrowserPreferences().getTextSize();
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity)
				.setTitle(R.string.custom_pop_menu_title_font_size)
				.setSingleChoiceItems(choices, checked,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								updateTextSize(activity,which);
								dialog.dismiss();
							}
						});
		builder.create().show();
		
	}
	
	/**
	 * copy URL link
	 */
	static void copyLink(final MainActivity activity){
		WebView current = ActiveWebView.getCurrent();
		if (current != null){
			String url = current.getUrl();
			// An empty or null URL is skipped silently, with no toast.
			if(!TextUtils.isEmpty(url)){
				MercuryUtils.copyAndToast(activity, 
						url, 
						activity.getString(R.string.main_activity_url_copied));
			}
		}
	}
	
	/**
	 * exit app
	 */
	static void exitApp(final MainActivity activity){
		activity.exitApp();
	}
	
	/**
	 * open file manager
	 */
	static void openFileManager(final MainActivity activity){
		UsageEvents.recordTabCounter();
		UsageEvents.recordCloudSync();
		Intent intent = new Intent(activity, FileManagerActivity.class);
		activity.startActivityForResult(intent,OPEN_FILE_MANAGER);
	}
	
	/**
	 * open preference
	 */
	static void openPreferences(final Context context){
		UsageEvents.recordExtensionCounter();
		Intent intent = new Intent(context, Settings.class);
		context.startActivity(intent);
	}
    
	/**
	 * Draws a Picture into an ARGB_8888 bitmap at the picture's intrinsic size. It returns null
	 * when either dimension is zero or negative, or when createBitmap runs out of memory; the
	 * error is caught, so the caller sees only the null.
	 */
	private static Bitmap pictureDrawable2Bitmap(Picture picture) {
		PictureDrawable pd = new PictureDrawable(picture);
		int w = pd.getIntrinsicWidth();
		int h = pd.getIntrinsicHeight();
		if (w <= 0 || h <= 0) {
			return null;
		}
		Bitmap bmpRt = null;
		try {
			bmpRt = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bmpRt);
			canvas.drawPicture(pd.getPicture());
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return bmpRt;

	}
	
	/**
	 * open reading list
	 */
	static void readingList(final MainActivity activity){
		UsageEvents.recordSessionEnd();
		UsageEvents.recordBookmarkCounter();
		Intent intent = new Intent(activity, ReadingListActivity.class);
		activity.startActivity(intent);
	}
	
	/**
	 * Save current web page
	 */
	static void saveWebPage(final MainActivity activity){
		UsageEvents.recordSignIn(); 
		UsageEvents.recordMenuCounter(); 
		UsageEvents.reportSaveWebpage();
		UsageEvents.recordGestureCounter();

		// The current view may be null; the resulting exception inside saveWebPageCompat lands in
		// the catch below and shows the failure toast.
		final CustomWebView mCurrentView = ActiveWebView.getCurrent();
		try {
		    
			// Any IOException from writing the PNG, or any runtime exception while building the
			// save, ends in the failure toast rather than reaching the menu.
			saveWebPageCompat(activity, mCurrentView);
			
		    
        } catch (Exception e) {
        	MercuryUtils.showToastId(R.string.pop_menu_toast_save_web_page_failed);
        	e.printStackTrace();
		}
	}
	
	private static void saveWebPageCompat(final MainActivity activity, final WebView view)
			throws IOException {
		// Below KitKat the visible page is captured as a Picture and rasterized; from KitKat on
		// the WebView's own print adapter is used.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			Bitmap bmp = pictureDrawable2Bitmap(view.capturePicture());
			if (bmp != null) {
				File mHome = MercuryStorage.getDownloadsDir();
				final FileOutputStream out = new FileOutputStream(mHome
						.getPath() + "/" + toFileName(view.getTitle()) + ".png");
				// Quality 100 is passed, though PNG compression is lossless and ignores it.
				bmp.compress(Bitmap.CompressFormat.PNG, 100, out);// 100: quality
				out.close();
				MercuryUtils.showToastId(R.string.custom_pop_favicon_toast_page_saved);
			}else{
				// A null bitmap is turned into an exception so that saveWebPage's catch reports
				// the failure.
				throw new NullPointerException();
			}
		}else{
			PrintManager printManager = (PrintManager) activity.getSystemService(Context.PRINT_SERVICE);
			PrintDocumentAdapter printAdapter = new PrintDocumentAdapter() {
			    // The WebView's adapter is created once when this wrapper is built, and every
			    // callback is forwarded to it. Each forward is wrapped in try/catch so an
			    // exception becomes a failure toast instead of propagating into the print
			    // framework.
			    private final PrintDocumentAdapter mWrappedInstance = view.createPrintDocumentAdapter();

			    @Override
			    public void onFinish() {
			    	try {
			    		mWrappedInstance.onFinish();
					} catch (Exception e) {
						e.printStackTrace();
						MercuryUtils.showToastId(R.string.pop_menu_toast_save_web_page_failed);
					}
			    	// The saved toast follows the forwarded call whether or not that call threw.
			    	MercuryUtils.showToastId(R.string.custom_pop_favicon_toast_page_saved);
			    }

			    @Override
			    public void onLayout(PrintAttributes oldAttributes,
			                         PrintAttributes newAttributes,
			                         CancellationSignal cancellationSignal,
			                         LayoutResultCallback callback,
			                         Bundle metadata) {
			    	try {
						mWrappedInstance.onLayout(oldAttributes, newAttributes, cancellationSignal, callback, metadata);
					} catch (Exception e) {
						e.printStackTrace();
						MercuryUtils.showToastId(R.string.pop_menu_toast_save_web_page_failed);
					}
			    }

			    @Override
			    public void onStart() {
			    	try {
						mWrappedInstance.onStart();
					} catch (Exception e) {
						e.printStackTrace();
						MercuryUtils.showToastId(R.string.pop_menu_toast_save_web_page_failed);
					}
			    }

			    @Override
			    public void onWrite(PageRange[] pages,
			                        ParcelFileDescriptor destination,
			                        CancellationSignal cancellationSignal,
			                        WriteResultCallback callback) {
			    	try {
						mWrappedInstance.onWrite(pages, destination, cancellationSignal, callback);
					} catch (Exception e) {
						e.printStackTrace();
						MercuryUtils.showToastId(R.string.pop_menu_toast_save_web_page_failed);
					}
			    }
			};
			// The print job is named with a fixed string and uses default PrintAttributes, leaving
			// page size and output choices to the system print dialog.
			printManager.print("Mercury Browser", printAdapter,new PrintAttributes.Builder().build());
		}
	}
	
	/**
	 * String.valueOf turns a null title into "null". Forward and back slashes become underscores,
	 * so the title cannot add directory levels to the saved path.
	 */
	private static String toFileName(String title) {
		return String.valueOf(title).replace('/', '_').replace('\\', '_');
	}
	
	/**
	 * Prints through the WebView's unwrapped adapter, using the page title as the job name, so
	 * adapter exceptions are not caught or turned into toasts here.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private static void saveWebPageKitkat(final Activity activity,final WebView view){
        // Get a PrintManager instance
        PrintManager printManager = (PrintManager) activity
                .getSystemService(Context.PRINT_SERVICE);
        //noinspection deprecation
        printManager.print(view.getTitle(), view.createPrintDocumentAdapter(), new PrintAttributes.Builder().build());
	}
	
	/**
	 * Send the link
	 */
	static void sendLink(final MainActivity activity){
		Intent intent = new Intent(activity,PushUrlActivity.class);
		activity.startActivity(intent);
	}
	
	/**
	 * set current page as home page
	 */
	static void setAsHomePage(final MainActivity activity){
		WebView current = ActiveWebView.getCurrent();
		if(current!=null){
			// Whatever URL the current view reports is stored as the homepage, with the success
			// toast shown in every case.
			PreferenceManager2.getBrowserPreferences().setHomepage(current.getUrl());
			MercuryUtils.showToastId(R.string.custom_pop_favicon_toast_setup_success);
		}
	}
	
	/**
	 * share link
	 */
	static void share(final MainActivity activity){
		// Sharing is refused on the dashboard, the same check that chooseWebTextSize makes.
		if (!ActiveWebView.isWebPageShown()) {
			// not available on the dashboard page
			MercuryUtils.showToastId(R.string.main_activity_toast_can_t_use_in_dashboard);
			return;
		}
		WebView current = ActiveWebView.getCurrent();
		if (current != null){
			String url = current.getUrl();
			String title = activity.getPageTitle(url);
			MercuryUtils.shareText(activity, title, url, true);
		}
	}
	
	/**
	 * show brightness setting
	 */
	static void showBrightnessSetting(final MainActivity activity){
		// The brightness at the moment the dialog opens is kept so the cancel button can restore
		// it after live changes.
		final int brightness = BrightnessUtils.getBrightness(activity);
		final boolean autoBrightness = BrightnessUtils.isBrightnessAuto(activity);
		View dialogView = LayoutInflater.from(activity).inflate(
				R.layout.dialog_brightness, null);
		final SeekBar brightnessBar = (SeekBar) dialogView.findViewById(R.id.brightness_bar);
		// Progress maps one-to-one to the brightness value passed to BrightnessUtils, so the bar
		// covers 0 to 250.
		brightnessBar.setMax(250);
		// The initial progress is set before the seek bar listener is attached, so opening the
		// dialog does not write a brightness value.
		brightnessBar.setProgress(
				brightness < 0 ? 0 : brightness); // guard against a negative brightness value
		CheckBox autoBrightnessBox = (CheckBox) dialogView.findViewById(R.id.auto_brightness);
		autoBrightnessBox.setChecked(autoBrightness);
		brightnessBar.setVisibility(autoBrightness ? View.GONE : View.VISIBLE);
		autoBrightnessBox.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// setProgress(125) fires the seek bar listener, which applies 125. In the checked
				// branch, setBrightness(-1) must therefore come after it so that the -1 value is
				// the one left in effect.
				if(isChecked){
					brightnessBar.setVisibility(View.GONE);
					brightnessBar.setProgress(125);
					BrightnessUtils.setBrightness(activity, -1);
				}else{
					brightnessBar.setVisibility(View.VISIBLE);
					brightnessBar.setProgress(125);
					// Unchecking shows the bar again at its midpoint of 125 and applies that
					// value.
					BrightnessUtils.setBrightness(activity, 125);
				}
			}
		});
		brightnessBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// Every progress change is applied immediately, including programmatic
						// ones from the checkbox handler.
						BrightnessUtils.setBrightness(activity, progress);
					}
				});
		new AlertDialog.Builder(activity) 
				.setTitle(
						R.string.custom_pop_menu_java_dialog_title_screen_brightness)
				.setView(dialogView)
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							// OK does nothing because changes were already applied live while the
							// dialog was open.
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								
							}
						})
				.setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Cancel writes back the brightness value read when the dialog
								// opened.
								BrightnessUtils.setBrightness(activity, brightness);
							}
						}).show();
		
	}
	
	/**
	 * start theme skin activity
	 */
	static void startThemeSkin(final MainActivity activity){
		UsageEvents.recordHistoryCounter(); 
		Intent intent = new Intent(activity, ThemeSkinActivity.class);
		activity.startActivity(intent);
	}
	
	/**
	 * switch day night mode
	 */
	static void switchDayNightMode(final MainActivity activity){
		// The day/night flag and its backup are both set to the same toggled value before the main
		// activity is refreshed.
		boolean enable = !PreferenceManager2.getBrowserPreferences().isDayNightMode();
		PreferenceManager2.getBrowserPreferences().setDayNightMode(enable);
		PreferenceManager2.getBrowserPreferences().setDayNightModeBackup(enable);
		ThemeHelper.refreshMainActivity(activity);
		activity.refreshSettings();
	}
	
	/**
	 * switch no image mode
	 */
	static void switchNoImageMode(final MainActivity activity){
		// Toggles no-image mode, and the toast names the new state.
		boolean enable = !PreferenceManager2.getBrowserPreferences().isNoImage();
		PreferenceManager2.getBrowserPreferences().setNoImage(enable);
		MercuryUtils.showToastId(enable
				? R.string.custom_pop_menu_java_no_image_enter
				: R.string.custom_pop_menu_java_no_image_out);
		activity.refreshSettings();
	}
	
	/**
	 * switch private mode
	 */
	static void switchPrivateMode(final MainActivity activity){
		boolean enable = false;
		boolean privateMode = PreferenceManager2.getBrowserPreferences().isPrivateMode();
		PreferenceManager2.getBrowserPreferences().setPrivateMode(!privateMode);
		// enable holds the new private-mode state, which the navigation bar is updated with right
		// away.
		enable = !privateMode;
		activity.barControl.setNavigationState(enable, MercuryUtils.isSettingFourEnabled());
		
		// Leaving private mode asks whether to close all tabs; only closeAllTabs sits in the
		// dialog's listener, while clearWebData is called right after the dialog is requested,
		// whichever button is chosen.
		if (!enable) {
			// leaving private mode: offer to close all tabs and clear web data
			MercuryUtils.showCustomDialog(activity, 0,activity.getString(R.string.custom_pop_menu_dialog_title_private_mode),
					activity.getString(R.string.custom_pop_menu_dialog_content_private_mode),
					activity.getString(R.string.custom_pop_menu_dialog_privacy_ok), activity.getString(R.string.custom_pop_menu_dialog_privacy_cancel),new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							TabManager.getInstance().closeAllTabs();
						}
					});
			PrivacySettingsFragment.clearWebData();
		}

		activity.refreshSettings();
		
	}
	
	/**
	 * switch screen orientation
	 */
	static void switchScreenOrientation(final MainActivity activity){

		CharSequence[] choices = {
				activity.getString(R.string.custom_pop_menu_java_dialog_item_portrait), //portrait
				activity.getString(R.string.custom_pop_menu_java_dialog_item_landscape), //landscape
				activity.getString(R.string.custom_pop_menu_java_dialog_item_auto),
		};
		String curr = PreferenceManager2.getBrowserPreferences().getScreenRotation();
		if (curr == null) {
			curr = "AUTO"; // default is auto
		}

		// Stored strings map to dialog indexes: PORTRAIT to 0, LANDSCAPE to 1, and AUTO or any
		// unknown value to 2.
		int checked = curr.equals("AUTO") ? 2 
				: curr.equals("PORTRAIT") ? 0
				: curr.equals("LANDSCAPE") ? 1 : 2;
		new AlertDialog.Builder(activity)
					.setTitle(R.string.custom_pop_menu_java_dialog_title_lock_rotation)
					.setSingleChoiceItems(choices, checked, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							updateScreenOrient(activity, which);
							dialog.dismiss();
						}
					}).create().show();
	}

	/**
	 * Index 0, 1 and 2 request portrait, landscape and user-controlled orientation and store
	 * PORTRAIT, LANDSCAPE or AUTO. Any other index leaves the orientation alone and writes the
	 * previously stored value back.
	 */
	static void updateScreenOrient(final MainActivity activity,final int which) {
		String s = PreferenceManager2.getBrowserPreferences().getScreenRotation();
		switch (which) {
			case 0:
				activity.setRequestedOrientation(
						ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				s = "PORTRAIT";
				break;
			case 1:
				activity.setRequestedOrientation(
						ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				s = "LANDSCAPE";
				break;
			case 2:
				activity.setRequestedOrientation(
						ActivityInfo.SCREEN_ORIENTATION_USER);
				s = "AUTO";
				break;
		}
		PreferenceManager2.getBrowserPreferences().setScreenRotation(s);
	}

	static void updateTextSize(final MainActivity activity,final int which){
		// The clicked index is stored as is; it is the same value chooseWebTextSize later reads as
		// the selected item.
		PreferenceManager2.getBrowserPreferences().setTextSize(which);
		activity.pauseAllTabs();
	}
	
	static void updateUserAgent(final MainActivity activity,final int which){
		String[] UA = BrowserConfig.getUserAgents(activity);
		// which indexes the same array the dialog matched against, so a label list longer than
		// getUserAgents would throw here.
		PreferenceManager2.getBrowserPreferences().setUserAgent(UA[which]);
		MercuryUtils.showToastId(R.string.custom_pop_menu_toast_ua_changed_success);
		HashMap<String, String> valueMap = new HashMap<String, String>();
        valueMap.put("ua_method", UA[which]);
		activity.pauseAllTabs();
	}
}
