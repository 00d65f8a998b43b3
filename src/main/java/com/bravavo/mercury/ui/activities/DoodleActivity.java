/*
 * Lets the user draw over a bitmap taken from the application image cache under the intent's cache
 * key, and saves the result as a PNG in the downloads directory. Toolbar events for color, shape,
 * stroke and undo are passed to the paint view. refresh keeps the undo button in step with the
 * paint view and logs the first change once. Saving draws the paint view scaled to the bitmap's
 * pixel size only when there is something to undo; otherwise it writes the original bitmap. Back
 * and up ask for confirmation, and yes finishes without saving.
 */
package com.bravavo.mercury.ui.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.bravavo.image.cache.ImageCache;
import com.bravavo.mercury.MercuryApplication;
import com.bravavo.mercury.R;
import com.bravavo.mercury.analytics.UsageEvents;
import com.bravavo.mercury.ui.activities.base.FormActivity;
import com.bravavo.mercury.ui.widget.DoodlePopupLayer;
import com.bravavo.mercury.ui.widget.DoodleToolbar;
import com.bravavo.mercury.ui.widget.OnDoodleEventListener;
import com.bravavo.mercury.ui.widget.PaintImageView;
import com.bravavo.mercury.ui.widget.Refreshable;
import com.bravavo.mercury.utils.MercuryStorage;
import com.bravavo.mercury.utils.MercuryUtils;
import com.bravavo.mercury.utils.UiThemeHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

public class DoodleActivity extends FormActivity implements
		OnDoodleEventListener, Refreshable {

	private DoodleToolbar toolbar;
	private PaintImageView paintView;
	private ImageCache bitmapLoader;
	private String cacheKey;
	private Bitmap bitmap;

	/**
	 * Set to true on the first refresh; the save action reads it to choose which usage event to
	 * report.
	 */
	private boolean changed = false;

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme must be set before super.onCreate so the views are inflated with it.
		applyTheme();
		super.onCreate(savedInstanceState);

		UiThemeHelper.syncOrientationWithRotation(this);
		setContentView(R.layout.activity_doodle);

		bitmapLoader = MercuryApplication.getInstance().getImageCache();
		cacheKey = getIntent().getStringExtra("extra:cache_key");

		initViews();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_doodle, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_save:
			// The no-change event is reported only when the image was neither resized nor drawn
			// on.
			if (!getIntent().getBooleanExtra("extra:has_resized",
					false) && !changed) {
				UsageEvents.reportLayoutNone();
			}
			UsageEvents.reportSaveDoodle();
			boolean result = saveBitmap();
			MercuryUtils
					.showToastId(result ? R.string.save_doodle_succeed
							: R.string.save_doodle_failed);
			// Finishes whether or not the save succeeded; the toast reports the outcome.
			finish();
			return true;
		default:
			return false;
		}
	}

	private void applyTheme() {
		setIsOnTheme(false);
		if (MercuryUtils.isSettingFourEnabled()) {
			setTheme(R.style.Theme_Mercury_Doodle_Dark);
		} else {
			setTheme(R.style.Theme_Mercury_Doodle_Light);
		}
	}

	private void initViews() {
		toolbar = (DoodleToolbar) findViewById(R.id.doodle_toolbar);
		toolbar.setLayer((DoodlePopupLayer) findViewById(R.id.popup_layer));
		toolbar.setListener(this);

		paintView = (PaintImageView) findViewById(R.id.paint_image);
		// If the cache has no bitmap for the key, bitmap is null and saveBitmap returns false.
		bitmap = bitmapLoader.get(cacheKey);
		paintView.setImageBitmap(bitmap);
		paintView.setColor(toolbar.getColor());
		paintView.setShapeType(toolbar.getType());
		paintView.setStrokeWidth(toolbar.getSize());
		paintView.setListener(this);
	}
	
	@Override
    public boolean onSupportNavigateUp() {
        confirmSave();
        return true;
    }
	
	@Override
	public void onBackPressed() {
		confirmSave();
	}

	/**
	 * Yes finishes without saving; no only dismisses the dialog.
	 */
	private void confirmSave() {
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
    		@Override
    		public void onClick(DialogInterface dialog, int which) {
    			if (which == DialogInterface.BUTTON_POSITIVE) {
    				finish();
    			}
    		}
    	};
		new AlertDialog.Builder(this)
		.setMessage(R.string.msg_doodle_saving)
		.setPositiveButton(R.string.application_utils_dialog_yes, listener)
		.setNegativeButton(R.string.application_utils_dialog_no, listener)
		.show();
	}

	private boolean saveBitmap() {
		if (bitmap != null) {
			Bitmap result = bitmap;

			// Render the drawing over the image only when something was drawn
			if (paintView.canUndo()) {
				try {
					int width = bitmap.getWidth();
					int height = bitmap.getHeight();
					int measuredWidth = paintView.getMeasuredWidth();
					int measuredHeight = paintView.getMeasuredHeight();

					// Zero sizes would make the scale ratios below divide by zero or produce an
					// empty bitmap.
					if (width == 0 || height == 0 || measuredWidth == 0
							|| measuredHeight == 0) {
						return false;
					}

					// RGB_565 drops any alpha channel of the source image.
					result = Bitmap.createBitmap(width, height,
							Bitmap.Config.RGB_565);
					Canvas canvas = new Canvas(result);
					// Maps view pixels to bitmap pixels; a 1080x1920 bitmap shown in a 540x960
					// view scales by 2 on both axes, so the drawing fills the full image.
					float ratioX = (float) width / measuredWidth;
					float ratioY = (float) height / measuredHeight;
					canvas.scale(ratioX, ratioY);
					paintView.draw(canvas);
				} catch (OutOfMemoryError err) {
					return false;
				}
			}

			FileOutputStream outputStream = null;
			try {
				File file = new File(MercuryStorage.getDownloadsDir(),
						createFileName());
				outputStream = new FileOutputStream(file);
				// PNG is lossless, so the quality argument has no effect; true is returned without
				// checking compress's result.
				result.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (outputStream != null) {
					try {
						outputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return false;
	}

	private String createFileName() {
		Calendar calendar = Calendar.getInstance(); // 获取日历对象
		StringBuilder builder = new StringBuilder("doodle");
		builder.append(calendar.get(Calendar.YEAR));
		// Calendar.MONTH is zero-based and no field is zero-padded, so month 1 day 12 and month 11
		// day 2 both give "112", and two saves in the same second get the same name.
		builder.append(calendar.get(Calendar.MONTH));
		builder.append(calendar.get(Calendar.DAY_OF_MONTH));
		builder.append(calendar.get(Calendar.HOUR_OF_DAY));
		builder.append(calendar.get(Calendar.MINUTE));
		builder.append(calendar.get(Calendar.SECOND));
		builder.append(".");
		builder.append("png");
		return builder.toString();
	}

	@Override
	public void onClose() {
		// Closing from the toolbar undoes the last drawing step.
		paintView.undo();
	}

	@Override
	public void onShapeSelected(int type) {
		paintView.setShapeType(type);
	}

	@Override
	public void refresh() {
		// Keeps the toolbar's undo button in step with whether the paint view has history.
		toolbar.setUndoBtnEnable(paintView.canUndo());
		if (!changed) {
			changed = true;
			UsageEvents.reportLayoutDoodle();
		}
	}

	@Override
	public void onStrokeChanged(int size) {
		paintView.setStrokeWidth(size);
	}

	@Override
	public void onColorSelected(int color) {
		paintView.setColor(color);
	}
}
