/*
 * Gathers static helpers for the browser UI. It captures screens and builds video thumbnails
 * cached as PNG files in the caches directory, named by a hash of the URL. It sends share, mail
 * and store intents through ShareHelper, shows dialogs and custom-layout toasts, copies to the
 * clipboard, and logs only in test mode. It also reads and resets stored flags, and tracks
 * passcode timing through PasscodeActivity.lastAuthTime, which updatePasscodeTime sets and
 * isPasscodeRequired reads.
 */
package com.bravavo.mercury.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.bravavo.mercury.MercuryApplication;
import com.bravavo.mercury.R;
import com.bravavo.mercury.analytics.UsageEvents;
import com.bravavo.mercury.preferences.PreferenceManager2;
import com.bravavo.mercury.ui.activities.MainActivity;
import com.bravavo.mercury.ui.activities.PasscodeActivity;
import com.bravavo.mercury.ui.activities.readability.ReadabilityActivity;
import com.bravavo.mercury.ui.widget.webview.TabManager;
import com.bravavo.mercury.utils.cloud.CloudConfig;
import com.bravavo.mercury.utils.db.PatternUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class MercuryUtils {

	/**
	 * Public static holders; this class itself never reads or writes pendingTitle or pendingText.
	 */
	public static String pendingTitle = null;

	public static String pendingText = null;

	/**
	 * Renders the decor view through its drawing cache and crops a region the size of the content
	 * view, anchored at the cache's bottom edge. Example: a 1080×1920 cache with a 1080×1845
	 * content view is cropped from y = 75. Without a content view the whole cache is copied, and
	 * the result is null when no cache could be built.
	 */
	public static Bitmap captureActivityBitmap(Activity activity) {
		Bitmap bmp = null;
		final Window window = activity.getWindow();
		final View content = window.getDecorView();
		final View statusBar = content.findViewById(android.R.id.content);
		content.setDrawingCacheEnabled(true);
		content.buildDrawingCache(true);
		final Bitmap drawingCache = content.getDrawingCache();

		if (drawingCache != null) {
			if (statusBar != null) {
				final int statusBarHeight = statusBar.getWidth();
				final int statusBarWidth = statusBar.getHeight();
				bmp = Bitmap.createBitmap(drawingCache, 0,
						drawingCache.getHeight() - statusBarWidth,
						statusBarHeight, statusBarWidth);
			} else {
				bmp = Bitmap.createBitmap(drawingCache, 0, 0,
						drawingCache.getWidth(), drawingCache.getHeight());
			}
		}

		// Turns the drawing cache back off after the capture.
		content.buildDrawingCache(false);
		content.setDrawingCacheEnabled(false);

		return bmp;
	}

	/**
	 * Looks up a cached PNG first, keyed by HashUtils.hash(url). On a miss it extracts a frame,
	 * passing the seconds argument as ThumbnailUtils' kind parameter, scales it to width×height
	 * and saves it for the next call.
	 */
	public static Bitmap getVideoThumbnail(String url, int width, int height,
			int seconds) {
		Bitmap bitmap = null;

		// 缓存地址获取
		String key = HashUtils.hash(url);

		String cachePath = MercuryStorage.getCachesDir().getAbsolutePath();

		// 从缓存中读取
		bitmap = loadScreenshot(key, cachePath);
		if (bitmap != null) {
			return bitmap;
		}

		// ThumbnailUtils利用createVideoThumbnail通过路径得到缩略图
		Bitmap bitmap1 = ThumbnailUtils.createVideoThumbnail(url, seconds);

		// No frame could be decoded, so nothing is cached and null is returned.
		if (bitmap1 == null) {
			return null;
		}

		MercuryUtils.logDebug("w" + bitmap1.getWidth());
		MercuryUtils.logDebug("h" + bitmap1.getHeight());

		// 进一步拉伸到需要的大小
		bitmap = ThumbnailUtils.extractThumbnail(bitmap1, width, height,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

		// 缓存一份
		key = HashUtils.hash(url);
		cachePath = MercuryStorage.getCachesDir().getAbsolutePath();
		// Saved under the same key and directory that loadScreenshot reads. OPTIONS_RECYCLE_INPUT
		// has already recycled bitmap1, so only the scaled bitmap may be used here.
		FileUtils.saveBitmapAsPng(bitmap, key, cachePath);
		return bitmap;
	}

	// -----------------------------------------------------------------------//
	// 从保存路径读取截图
	// -----------------------------------------------------------------------//
	public static Bitmap loadScreenshot(String key, String path) {
		Bitmap bitmap = null;
		// Reads path/key.png; decodeFile yields null when the file is missing or cannot be
		// decoded.
		bitmap = BitmapFactory.decodeFile(path + "/" + key + ".png");
		return bitmap;
	}

	/**
	 * Builds two lines joined by \r\n: device build fields first, then the app version, Android
	 * release, SDK level and the stored user agent. sendFeedback appends this to mail bodies.
	 */
	public static String buildSystemInfo() {
		return String
				.format("System Info : %s, %s, %s, %s, %s, %s, %s, %s, %s \r\nMercury Version : %s, %s, %s\r\nUser Agent : %s",
						Build.BOARD, Build.BOOTLOADER, Build.BRAND,
						Build.CPU_ABI, Build.DEVICE, Build.DISPLAY,
						Build.MODEL, Build.PRODUCT, Build.SERIAL,
						MercuryApplication.versionName, Build.VERSION.RELEASE,
						Build.VERSION.SDK_INT, PreferenceManager2
								.getBrowserPreferences().getUserAgent());
	}

	/**
	 * 根据资源ID显示Toast消息
	 * 
	 * @param msgId
	 */
	public static void showToastId(int msgId) {
		// Zero or negative ids are ignored, since a valid resource id is positive.
		if (msgId > 0) {
             showToast(msgId);
		}
	}

	/**
	 * Does nothing unless the caches directory exists. The file name carries currentTimeMillis, so
	 * each share writes a new PNG. A null capture ends the method without sharing. An exception
	 * while writing is only printed, and the share is still sent with that path.
	 */
	public static void shareScreenshot(final Activity activity, String subject) {
		File tmpDir = MercuryStorage.getCachesDir();
		if (tmpDir != null) {
			if (activity != null) {
				// Toast and chooser are posted to the UI thread so this method can be called from
				// a worker thread.
				activity.runOnUiThread(new Runnable() {
					public void run() {
						showToast(R.string.toast_screen_show_message);
					}
				});
			}
			final String shareImagePath = tmpDir.getAbsolutePath()
					+ "/mercury_screen_shot" + System.currentTimeMillis()
					+ ".png";
			try {
				Bitmap screenshot = MercuryUtils.captureActivityBitmap(activity);
				if (screenshot == null) {
					return;
				}
				FileOutputStream fos = new FileOutputStream(shareImagePath);
				screenshot.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

			final Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("image/png");
			share.putExtra(Intent.EXTRA_SUBJECT, subject);
			share.putExtra(Intent.EXTRA_STREAM,
					Uri.fromFile(new File(shareImagePath)));
			if (activity != null) {
				activity.runOnUiThread(new Runnable() {
					public void run() {
						ShareHelper.shareWithTitle(activity, share, R.string.dialog_share_screen_shot);
					}
				});
			}
		}
	}

	/**
	 * The text argument goes into EXTRA_SUBJECT and title into EXTRA_TEXT; isAddVia is passed on
	 * to ShareHelper unchanged.
	 */
	public static void shareText(final Activity activity, String text,
			String title, final boolean isAddVia) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, title);
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, text);
		ShareHelper.shareIncludingExtras(activity, shareIntent, isAddVia);
	}

	public static void openAppStore(Context context) {
		String brandLowerCase = Build.BRAND.toLowerCase(Locale.US);
		String manufacturerLowerCase = Build.MANUFACTURER
				.toLowerCase(Locale.US);
		String marketUriPrefix = "market://details?id=";

		if (brandLowerCase.contains("amazon")
				|| manufacturerLowerCase.contains("amazon")) {
			marketUriPrefix = "amzn://apps/android?p=";
		}
		String installerPackageName = MercuryApplication.packageName;

		try {
			String url = String.format("%s%s", marketUriPrefix,
					installerPackageName);
			Intent marketIntent = new Intent(
					Intent.ACTION_VIEW,
					Uri.parse(url));
			context.startActivity(marketIntent);
		} catch (ActivityNotFoundException e) {
			Intent responseIntent = new Intent(
					Intent.ACTION_VIEW,
					Uri.parse(String.format("%s%s", "http://play.google.com/store/apps/details?id=",
							installerPackageName)));
			responseIntent.setClassName(context, MainActivity.class.getName());
			context.startActivity(responseIntent);
		}
	}

	/**
	 * title and message are string resource ids; the positive button runs the caller's listener,
	 * and the negative one only dismisses.
	 */
	public static void showConfirmDialog(Context context, int type, int title,
			int message, DialogInterface.OnClickListener onClickListener) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(true);

		builder.setTitle(context.getResources().getString(title));
		builder.setMessage(context.getResources().getString(message));
		builder.setInverseBackgroundForced(true);

		builder.setPositiveButton(context.getResources().getString(R.string.application_utils_dialog_yes),
						onClickListener);

		builder.setNegativeButton(
				context.getResources().getString(R.string.application_utils_dialog_no),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.create().show();
	}

	/**
	 * The string passed as youTubeVideoUrl is shown as the dialog's message text.
	 */
	public static void showTextDialog(Context context, int type, String title,
			String youTubeVideoUrl,
			DialogInterface.OnClickListener onClickListener) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(true);

		builder.setTitle(title);
		builder.setMessage(youTubeVideoUrl);
		builder.setInverseBackgroundForced(true);

		builder.setPositiveButton(context.getResources().getString(R.string.application_utils_dialog_yes),
						onClickListener);

		builder.setNegativeButton(
				context.getResources().getString(R.string.application_utils_dialog_no),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.create().show();
	}

	/**
	 * The int title is used as the icon resource; both buttons call the listeners the caller
	 * supplies.
	 */
	public static void showContinueDialog(Context context, int title,
			String title2, String message,
			DialogInterface.OnClickListener onClickListenerContinue,
			DialogInterface.OnClickListener onClickListenerCancel) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(true);

		builder.setIcon(title);
		builder.setTitle(title2);
		builder.setMessage(message);
		builder.setInverseBackgroundForced(true);

		builder.setPositiveButton(
				context.getResources().getString(R.string.application_utils_dialog_continue),
				onClickListenerContinue);

		builder.setNegativeButton(
				context.getResources().getString(R.string.application_utils_dialog_cancel),
				onClickListenerCancel);

		builder.create().show();
	}

	/**
	 * Like showContinueDialog, but the caller supplies the button labels, and the negative button
	 * only dismisses.
	 */
	public static void showCustomDialog(Context context, int title,
			String title2, String message, String yes, String no,
			DialogInterface.OnClickListener onClickListener) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(true);

		builder.setIcon(title);
		builder.setTitle(title2);
		builder.setMessage(message);
		builder.setInverseBackgroundForced(true);

		builder.setPositiveButton(yes, onClickListener);

		builder.setNegativeButton(no,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.create().show();
	}

	/**
	 * Returns silently when the path does not exist. The MIME type comes from
	 * FileUtils.getMimeType, and if no app can view that type a toast shows the file name.
	 */
	public static void openFile(Context context, String file) {
		File fileL = new File(file);
		if (!fileL.exists()) {
			return;
		}

		String name = fileL.getName();
		String mimeType = FileUtils.getMimeType(file);

		Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(fileL), mimeType);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			showToastMessage(context.getString(R.string.main_activity_vnd_error_message, name));

		}
	}

	/**
	 * API 11 and later use the ClipData clipboard, earlier releases the text-only one. The toast
	 * appears only when the second string is non-empty.
	 */
	public static void copyAndToast(Context context, String oring,
			String oring2) {
		if (Build.VERSION.SDK_INT > 10) {
			ClipboardManager clipboard = (ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText("", oring);
			clipboard.setPrimaryClip(clip);
		} else {
			android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(oring);
		}
		if (oring2 != null && oring2.length() > 0) {
			showToastMessage(oring2);
		}
	}

	/**
	 * message/rfc822 aims the chooser at mail apps. System info is appended right after the
	 * message with no separator.
	 */
	public static void sendFeedback(Context context, String toaddr,
			String title, String message) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("message/rfc822");
		send.putExtra(Intent.EXTRA_EMAIL, new String[] { toaddr });
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		send.putExtra(Intent.EXTRA_TEXT, message + buildSystemInfo());
		ShareHelper.shareWithTitle(context, send, R.string.application_utils_java_title_feedback);
	}

	public static void sendEmailWithFiles(Context context, String toaddr,
			String frommail, String subject, String message,
			List<String> attachments) {
		Intent send = new Intent(Intent.ACTION_SEND_MULTIPLE);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_EMAIL, new String[] { frommail });
		send.putExtra(Intent.EXTRA_TEXT, message);
		send.putExtra(Intent.EXTRA_SUBJECT, subject);

		ArrayList<Uri> uris = new ArrayList<Uri>();
		for (String path : attachments) {
			File file = new File(path);
			Uri u = Uri.fromFile(file);
			uris.add(u);
		}

		send.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		ShareHelper.share(context, send);
	}

	/**
	 * An empty list sends nothing. One image uses ACTION_SEND with a single stream; two or more
	 * use ACTION_SEND_MULTIPLE with the whole list.
	 */
	public static void shareImages(Context context, ArrayList<Uri> imagesUris) {
		if (imagesUris.size() == 0) {
			return;
		}

		if (imagesUris.size() == 1) {
			Intent send = new Intent(Intent.ACTION_SEND);
			Uri uri = imagesUris.get(0);
			send.putExtra(Intent.EXTRA_STREAM, uri);
			send.setType("image/*");
			ShareHelper.share(context, send);
		} else {
			Intent shareIntent = new Intent();
			shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
			shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,
					imagesUris);
			shareIntent.setType("image/*");
			ShareHelper.share(context, shareIntent);
		}
	}

	/**
	 * The raw resource's text is handed to loadUrl unchanged, so that text is what runs in the
	 * page.
	 */
	public static void enableNightMode(WebView mWebView) {
		if (mWebView != null) {
			String jsEnableJS = PatternUtils.readRawResource(
					mWebView.getContext(), R.raw.mercury_dark_css);
			mWebView.loadUrl(jsEnableJS);
		}
	}

	/**
	 * Debug level (0) with the "Mercury" tag.
	 */
	public static void logDebug(String message) {
		MercuryUtils.logAtLevel(message, 0);
	}

	public static void logAtLevel(String message, int level) {
		MercuryUtils.logWithTag(message, level, "Mercury");
	}

	// level: 0 debug, 1 error, 2 info, 3 verbose, 4 warn
	public static void logWithTag(String message, int level, String tag) {
		// Outside test mode nothing is logged, and a level outside 0–4 is ignored too.
		if (CloudConfig.isTestMode()) {
			switch (level) {
			case 0:
				Log.d(tag, message);
				break;
			case 1:
				Log.e(tag, message);
				break;
			case 2:
				Log.i(tag, message);
				break;
			case 3:
				Log.v(tag, message);
				break;
			case 4:
				Log.w(tag, message);
				break;
			}
		}
	}

	/**
	 * Only the storage state string is compared; context and init do not affect the result.
	 */
	public static boolean isExternalStorageMounted(Context context, boolean init) {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Milliseconds since the epoch, the time base isPasscodeRequired subtracts from.
	 */
	public static void updatePasscodeTime() {
		PasscodeActivity.lastAuthTime = new Date().getTime();
	}

	/**
	 * The usage event is reported before the reader starts; ReadabilityActivity receives the page
	 * under the extra key "url".
	 */
	public static void openReadability(Context context, String url) {
		UsageEvents.reportReaderEnabled();

		// Lets set the url in the intent and start the reader activity
		Intent intent = new Intent();

		intent.setClass(context, ReadabilityActivity.class);
		intent.putExtra("url", url);

		context.startActivity(intent);
	}

	public static void disableNightMode(WebView mWebView) {
		if (mWebView != null) {
			// Removes the page element with id ils_night_css.
			String jsEnableJS = "javascript:element = document.getElementById(\"ils_night_css\");element.parentNode.removeChild(element);";
			mWebView.loadUrl(jsEnableJS);
		}
	}

	/**
	 * Accepts either a String or a resource id; any other non-String value is unboxed as an int.
	 * The layout is inflated with the application context, so no activity is needed.
	 */
	private static void showToast(Object resId) {
		Context context = MercuryApplication.getAppContext();
		View tab_add = null;
		LayoutInflater inflaterLeft = LayoutInflater.from(context);
		tab_add = inflaterLeft.inflate(R.layout.toast_app_msg, null);
		
		TextView tv_msg2Display = (TextView) tab_add.findViewById(R.id.tv_app_msg);

		if(resId instanceof String){
			tv_msg2Display.setText((String)resId);
		}else{
			tv_msg2Display.setText((int) resId);
		}
		
		Toast toast = new Toast(context);
		toast.setView(tab_add);
		toast.show();
		
	}

	public static void openGoogleTranslate(String url) {
		final String GOOGLE_TRANSLATE_URL_PREFIX = "http://www.google.com/translate?tl=";
		// The url is encoded before it is appended, so its own parameters stay inside u.
		final String url2Open = GOOGLE_TRANSLATE_URL_PREFIX + getDeviceLanguage() + "&u=" + Uri.encode(url);
		TabManager.getInstance().addTab(url2Open, true);
	}

	/**
	 * Same clipboard split as copyAndToast, without the toast.
	 */
	public static void copyTextToClipboard(Context context, String message) {
		if (Build.VERSION.SDK_INT > 10) {
		    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText("", message);
			clipboard.setPrimaryClip(clip);
		} else {
			android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(message);
		}
	}

    /**
     * Null is ignored; an empty string still shows an empty toast.
     */
    public static void showToastMessage(String message) {
        if (message != null) {
            showToast(message);
        }
    }

    /**
     * True only when a passcode is enabled and more than 1000 ms have passed since lastAuthTime.
     * Example: a check 800 ms after the last auth returns false, and one at 1500 ms returns true.
     */
    public static boolean isPasscodeRequired() {
        boolean myBool = PreferenceManager2.getBrowserPreferences().isPasscodeEnabled();
        long differenceInTime = (new Date().getTime() - PasscodeActivity.lastAuthTime);
        final long TIME_BUFFER = 1000;
        if (myBool && differenceInTime > TIME_BUFFER) {
            return true;
        }
        return false;
    }

    /**
     * One to Three return the stored first-time-launch flags; Four returns the browser's day/night
     * mode flag, which BrightnessUtils uses to choose its day or night slot.
     */
    public static boolean isSettingOneEnabled() {
        return PreferenceManager2.getAppPrefs().isFirstTimeLaunch();
    }
    
    public static boolean isSettingTwoEnabled() {
        return PreferenceManager2.getAppPrefs().isFirstTimeLaunchV11();
    }
    
    public static boolean isSettingThreeEnabled() {
        return PreferenceManager2.getAppPrefs().isFirstTimeLaunchV14();
    }
    
    public static boolean isSettingFourEnabled() {
        return PreferenceManager2.getBrowserPreferences().isDayNightMode();
    }
    
    /**
     * Each reset stores the string "0" in the matching first-launch flag.
     */
    public static void resetSettingOne(){
    	PreferenceManager2.getAppPrefs().setFirstTimeLaunch("0");
    }
    
    public static void resetSettingTwo(){
    	PreferenceManager2.getAppPrefs().setFirstTimeLaunchV11("0");
    }

    public static void resetSettingThree(){
    	PreferenceManager2.getAppPrefs().setFirstTimeLaunchV14("0");
    }
    
    /**
     * Only the language code of the default locale, such as "en", without the country.
     */
    public static String getDeviceLanguage(){
    	return   Locale.getDefault().getLanguage();
    }
    
    /**
     * The standard 36-character UUID form has hyphens at 8, 13, 18 and 23; the substrings skip
     * them and leave 32 hex characters.
     */
    public static String generateUuid(){
    	String uuid = UUID.randomUUID().toString();
    	return uuid.substring(0,8) + uuid.substring(9,13) + uuid.substring(14,18) + uuid.substring(19,23) + uuid.substring(24);
    }

}
