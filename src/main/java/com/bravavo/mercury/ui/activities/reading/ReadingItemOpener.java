package com.bravavo.mercury.ui.activities.reading;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bravavo.mercury.model.items.ReadingItem;

/**
 * Opens a saved reading list item in the reading viewer.
 */
public final class ReadingItemOpener {

	private ReadingItemOpener() {
	}

	/**
	 * The viewer finds the item by its uuid in the table at tableUri.
	 */
	public static void open(Context context, ReadingItem item, Uri tableUri) {
		Intent intent = new Intent(context, ReadingViewerStrengthActivity.class);
		intent.putExtra("provider_uri", tableUri);
		// -10 makes the viewer look the item up by uuid instead of by list position.
		intent.putExtra("position", -10);
		intent.putExtra("uuid", item.getUuid());
		context.startActivity(intent);
	}
}
