/*
 * Shows DriveFile entries for choosing a folder, using three row layouts: a header for a
 * "current_folder" entry, a row showing upText formatted with the name for an "up_folder" entry,
 * and a plain row for every other entry.
 */
package com.bravavo.mercury.model.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bravavo.clouddrive.DriveFile;
import com.bravavo.mercury.R;

public class DriveChooserAdapter extends BaseListAdapter2<DriveFile> {

	private final String upText;

	public DriveChooserAdapter(Context context) {
		super(context);
		upText = context.getString(R.string.drive_chooser_text_up_to);
	}

	@Override
	public int getItemViewType(int position) {
		// Only the first two positions are checked, so a marker entry further down is drawn as a
		// plain row.
		if (position == 0 || position == 1) {
			Object id = ((DriveFile) getItem(position)).getType();
			if ("up_folder".equals(id)) {
				return 2;
			} else if ("current_folder".equals(id)) {
				return 0;
			}
		}
		return 1;
	}

	@Override
	public int getViewTypeCount() {
		// Must stay equal to the number of types getItemViewType returns (0, 1 and 2), or getView
		// can be handed a recycled view with the wrong layout.
		return 3;
	}

	@Override
	public boolean isEnabled(int position) {
		// Position 0 cannot be tapped, whatever entry sits there.
		return position != 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DriveChooserHolder holder;
		final int viewType = getItemViewType(position);
		if (convertView == null) {
			int layout = 0;
			switch (viewType) {
			case 0:
				layout = R.layout.list_item_drive_chooser_header;
				break;
			case 1:
				layout = R.layout.list_item_drive_chooser;
				break;
			case 2:
				layout = R.layout.list_item_drive_chooser_header2;
				break;
			}
			convertView = getInflater().inflate(layout, parent, false);
			holder = new DriveChooserHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (DriveChooserHolder) convertView.getTag();
		}
		String text = ((DriveFile) getItem(position)).getName();
		if (viewType == 2) {
			holder.text.setText(String.format(upText, text));
		} else {
			holder.text.setText(text);
		}
		return convertView;
	}

}
