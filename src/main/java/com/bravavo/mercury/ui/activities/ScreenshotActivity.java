/*
 * Lets the user crop a screenshot stored in the application's ImageCache under the
 * "extra:cache_key" extra, then opens DoodleActivity. The cropped bitmap replaces the cached one
 * under the same key. DoodleActivity receives that key and a flag telling whether the crop size
 * differed from the original.
 */
package com.bravavo.mercury.ui.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.edmodo.cropper.CropImageView;
import com.bravavo.image.cache.ImageCache;
import com.bravavo.mercury.MercuryApplication;
import com.bravavo.mercury.R;
import com.bravavo.mercury.analytics.UsageEvents;
import com.bravavo.mercury.ui.activities.base.FormActivity;
import com.bravavo.mercury.utils.MercuryUtils;
import com.bravavo.mercury.utils.UiThemeHelper;

public class ScreenshotActivity extends FormActivity {

	private CropImageView cropView;
	private ImageCache imageCache;
	private String cacheKey;
	private boolean hasResized = false;

	/**
	 * Called before super.onCreate in onCreate, where setTheme must run so the window picks up the
	 * theme.
	 */
	private void applyTheme() {
		setIsOnTheme(false);
		if (MercuryUtils.isSettingFourEnabled()) {
			setTheme(R.style.Theme_Mercury_Doodle_Dark);
		} else {
			setTheme(R.style.Theme_Mercury_Doodle_Light);
		}
	}

	private void setupCropView() {
		cropView = (CropImageView) findViewById(R.id.crop_image);
		cropView.setGuidelines(0);
		cropView.setImageBitmap(imageCache.get(cacheKey));
	}

	/**
	 * If the crop throws or returns null, the cache update and DoodleActivity are skipped, but the
	 * activity still finishes. Otherwise, for example when a 1080x1920 screenshot is cropped to
	 * 1080x900, the sizes differ, onCropResized runs and the flag is sent as true.
	 */
	private void cropAndContinue() {
		Bitmap croppedImage = null;
		try {
			croppedImage = cropView.getCroppedImage();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (croppedImage != null) {
			// Cropper 1.0.1 has no resize callback: a crop smaller than the screenshot counts as
			// a resize.
			Bitmap source = imageCache.get(cacheKey);
			if (source != null && (croppedImage.getWidth() != source.getWidth()
					|| croppedImage.getHeight() != source.getHeight())) {
				onCropResized();
			}
			// Written under the same key only after the size comparison, which needs the original
			// bitmap still in the cache.
			imageCache.put(cacheKey, croppedImage);
			startActivity(new Intent(this, DoodleActivity.class)
					.putExtra("extra:cache_key", cacheKey)
					.putExtra("extra:has_resized", hasResized));
		}
		finish();
	}

	// called when the crop area was resized
	private void onCropResized() {
		// Reports the resize event at most once per activity instance.
		if (!hasResized) {
			hasResized = true;
			UsageEvents.reportLayoutResize();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		applyTheme();
		super.onCreate(savedInstanceState);
		UiThemeHelper.syncOrientationWithRotation(this);
		setContentView(R.layout.activity_screenshot);

		imageCache = MercuryApplication.getInstance().getImageCache();
		cacheKey = getIntent().getStringExtra("extra:cache_key");

		setupCropView();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_screenshot, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
		case R.id.action_next:
			cropAndContinue();
			handled = true;
			
		default:
			break;
		}
		return handled;
	}

}
