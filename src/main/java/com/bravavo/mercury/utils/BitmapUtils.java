package com.bravavo.mercury.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.webkit.WebView;

import com.bravavo.mercury.MercuryApplication;

import java.util.Locale;

/**
 * Bitmap helpers: page snapshots, scaling, colour dots, colour texts.
 */
public class BitmapUtils {

	/** The visible part of the page (or the whole page height when fullScreen), null when empty. */
	public static Bitmap captureWebView(WebView webView, boolean fullScreen) {
		int width = webView.getWidth();
		// Content height times scale gives view pixels: content 2000 at scale 1.5 is 3000; max
		// keeps at least the view height.
		int height = fullScreen ? Math.max(webView.getHeight(), (int) (webView.getContentHeight() * webView.getScale()))
				: webView.getHeight();
		if (width <= 0 || height <= 0) {
			return null;
		}
		// RGB_565 has no alpha and takes 2 bytes a pixel: 1080 x 3000 is about 6.5 MB.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		if (!fullScreen) {
			// Moves the scrolled-to area to the bitmap's origin; without this the top of the page
			// would be drawn.
			canvas.translate(-webView.getScrollX(), -webView.getScrollY());
		}
		webView.draw(canvas);
		return bitmap;
	}

	/** Keeps the page snapshot as the background of its tab in the tab switcher. */
	public static void postThumbnail(String url, Bitmap bitmap) {
		// Keyed by the url's hash, so a new snapshot of the same url replaces the old one.
		MercuryApplication.getImageCache2().put(HashUtils.hash(url), bitmap);
	}

	public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
		if (bitmap == null || width <= 0 || height <= 0) {
			return null;
		}
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/** Scaled to fit inside width x height without changing its shape. */
	public static Bitmap scaleBitmapKeepRatio(Bitmap bitmap, int width, int height) {
		if (bitmap == null || width <= 0 || height <= 0 || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
			return null;
		}
		// 400 x 200 into 100 x 100 scales by 0.25 to 100 x 50.
		float scale = Math.min(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
		// max(1, ...) keeps a very thin side from rounding to 0, which createScaledBitmap rejects.
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
	}

	/** A filled circle of color, size pixels wide. */
	public static Bitmap createCircleBitmap(int color, int size) {
		// size must be above 0 or createBitmap throws.
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		new Canvas(bitmap).drawCircle(size / 2f, size / 2f, size / 2f, paint);
		return bitmap;
	}

	/** "#AARRGGBB", read back by parseColor. */
	public static String colorToString(int color) {
		// Zero-padded to eight digits: 0xFF00FF00 gives "#FF00FF00"; negative ints print as their
		// unsigned hex.
		return String.format(Locale.US, "#%08X", color);
	}

	public static int parseColor(String color) {
		return Color.parseColor(color);
	}
}
