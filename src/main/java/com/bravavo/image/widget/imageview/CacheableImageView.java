/*
 * Base image view holding the decoders for local media: image files, album art, video thumbnails
 * and APK icons. Each decoder returns a bitmap near the requested size, or null when decoding
 * fails. ImageLoadTask calls them from doInBackground, off the main thread. Image files get a
 * bounds-only pass, a power-of-two sample size and a full decode, then rotation to match their
 * EXIF orientation.
 */
package com.bravavo.image.widget.imageview;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore.Images;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bravavo.image.resource.DrawableHelper;

import java.io.IOException;
import java.util.Locale;

abstract public class CacheableImageView extends ImageView {

	public CacheableImageView(Context context) {
		super(context);
	}

	public CacheableImageView(Context context, AttributeSet amset) {
		super(context, amset);
	}

	public CacheableImageView(Context context, AttributeSet amset, int defStyle) {
		super(context, amset, defStyle);
	}

	/**
	 * Example: a 4000x3000 source with a 500x500 request gives halves 2000x1500. The factor goes 1
	 * to 2 (1500>500, 2000>500) and 2 to 4 (750>500, 1000>500), then stops at 375. The result is
	 * 4, decoding to 1000x750, which still covers the request. If the source already fits in
	 * either dimension, the result is 1.
	 */
	private int calculateInSampleSize(Options options, int reqWidth,
			int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			// Calculate the largest inSampleSize value that is a power of 2 and
			// keeps both
			// height and width larger than the requested height and width.
			while ((halfHeight / inSampleSize) > reqHeight
					&& (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}

	/**
	 * Only names ending in .jpg or .jpeg are read, ignoring case. Other files and unreadable EXIF
	 * give 0, which matches none of the rotation cases in decodeImageFile.
	 */
	private int readExifOrientation(String path) {
		int orientation = 0;
		String lcPath = path.toLowerCase(Locale.US);
		if (lcPath.endsWith(".jpg") || lcPath.endsWith(".jpeg")) {
			try {
				ExifInterface exif = new ExifInterface(path);
				orientation = exif.getAttributeInt(
						ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
			} catch (IOException e) {
			}
		}
		return orientation;
	}

	/**
	 * Returns null for a null or recycled input. On OutOfMemoryError the unrotated input is
	 * returned, so the caller still gets an image.
	 */
	private Bitmap rotateBitmap(Bitmap bitmap, float angle) {
		Bitmap newBitmap = null;
		if (bitmap != null && !bitmap.isRecycled()) {
			Matrix matrix = new Matrix();
			matrix.postRotate(angle);
			try {
				newBitmap = Bitmap.createBitmap(bitmap, 0, 0,
						bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			} catch (OutOfMemoryError e) {
				newBitmap = bitmap;
			}
		}
		return newBitmap;
	}

	/**
	 * The first pass, with inJustDecodeBounds set, fills only outWidth and outHeight without
	 * allocating pixels, which calculateInSampleSize needs. The flag must be cleared before the
	 * second pass, or that pass returns no bitmap. Running out of memory gives null.
	 */
	protected Bitmap decodeImageFile(String path, int reqWidth, int reqHeight) {
		Bitmap bitmap = null;
		Options options = new Options();
		options.inJustDecodeBounds = true;

		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth,
				reqHeight);
		options.inJustDecodeBounds = false;
		try {
			bitmap = BitmapFactory.decodeFile(path, options);
		} catch (OutOfMemoryError e) {
			return bitmap;
		}

		// Orientations other than the three pure rotations, such as mirrored ones, keep the bitmap
		// as decoded.
		switch (readExifOrientation(path)) {
		case ExifInterface.ORIENTATION_ROTATE_270:
			bitmap = rotateBitmap(bitmap, 270.0f);
			break;

		case ExifInterface.ORIENTATION_ROTATE_180:
			bitmap = rotateBitmap(bitmap, 180.0f);
			break;

		case ExifInterface.ORIENTATION_ROTATE_90:
			bitmap = rotateBitmap(bitmap, 90.0f);
			break;

		default:
			break;
		}

		return bitmap;
	}

	/**
	 * Opens the media store's album art for albumId as a file descriptor and decodes it twice:
	 * bounds, then sampled pixels. Any exception or OutOfMemoryError is logged and gives null. The
	 * descriptor is closed on every path.
	 */
	protected Bitmap decodeAlbumArt(String path, int reqWidth, int reqHeight,
			long albumId) {
		Bitmap bitmap = null;
		Options options = new Options();
		options.inJustDecodeBounds = true;
		ContentResolver resolver = getContext().getContentResolver();
		Uri uri = ContentUris.withAppendedId(
				Uri.parse("content://media/external/audio/albumart"), albumId);
		if (uri != null) {
			ParcelFileDescriptor fd = null;
			try {
				fd = resolver.openFileDescriptor(uri, "r");
				BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(),
						null, options);
				options.inSampleSize = calculateInSampleSize(options, reqWidth,
						reqHeight);
				options.inJustDecodeBounds = false;
				bitmap = BitmapFactory.decodeFileDescriptor(
						fd.getFileDescriptor(), null, options);
			} catch (Exception e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			} finally {
				if (fd != null) {
					try {
						fd.close();
					} catch (IOException e) {
					}
				}
			}
		}
		return bitmap;
	}

	/**
	 * A width of 100 or less takes the smaller micro thumbnail as source, larger widths take the
	 * mini one. extractThumbnail then center-crops to exactly the requested size and recycles the
	 * intermediate frame. A failure is logged and leaves null.
	 */
	protected Bitmap decodeVideoThumbnail(String filePath,
			int requestedWidth, int requestedHeight) {
		Bitmap bitmap = null;
		Bitmap t = null;
		try {
			if (requestedWidth <= 100)
				t = ThumbnailUtils.createVideoThumbnail(filePath,
						Images.Thumbnails.MICRO_KIND);
			else
				t = ThumbnailUtils.createVideoThumbnail(filePath,
						Images.Thumbnails.MINI_KIND);

			bitmap = ThumbnailUtils.extractThumbnail(t, requestedWidth,
					requestedHeight, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			if (t != null)
				t.recycle();
			else
				bitmap = t;
		}
		return bitmap;
	}

	/**
	 * Center-crops the APK's icon bitmap to the requested size, recycling the source. The cast
	 * sits outside the try, so a non-bitmap drawable throws to the caller.
	 */
	protected Bitmap decodeApkIcon(String path, int reqWidth, int reqHeight) {
		Bitmap bitmap = null;
		BitmapDrawable drawable = (BitmapDrawable) DrawableHelper.loadApkIcon(getContext(),path);
		try{
			if (drawable != null)
				bitmap = ThumbnailUtils.extractThumbnail(drawable.getBitmap(),
						reqWidth, reqHeight, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		}catch (Exception e) {
			e.printStackTrace();
		}

		return bitmap;
	}

}
