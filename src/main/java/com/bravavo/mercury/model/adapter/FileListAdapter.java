/*
 * Shows BaseItem documents as list rows with the base name, modified time, formatted size and a
 * theme icon picked from the MIME type guessed from the file name. Rows are reused through a
 * DocumentListHolder tag, and setItems swaps the list and redraws.
 */
package com.bravavo.mercury.model.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bravavo.image.resource.DrawableHelper;
import com.bravavo.mercury.R;
import com.bravavo.mercury.model.items.BaseItem;
import com.bravavo.mercury.utils.DateUtils;
import com.bravavo.mercury.utils.FileUtils;

import java.util.Date;
import java.util.List;

public class FileListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<BaseItem> items;

	public FileListAdapter(Context context, List<BaseItem> items) {
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * True above API level 13; on those builds the stored timestamp is treated as seconds.
	 */
	private boolean isSecondsTimestamp() {
		return Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2;
	}

	public void setItems(List<BaseItem> items) {
		if (items != null) {
			this.items = items;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids come from the item's hashCode, not its position.
		return getItem(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DocumentListHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_document_list, null);
			holder = new DocumentListHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (DocumentListHolder) convertView.getTag();
		}
		BaseItem file = (BaseItem) getItem(position);
		String filepath = file.getTitle();
		// file name
		holder.filename.setText(FileUtils.getBaseName(filepath));
		// Date takes milliseconds, so a seconds value is scaled: 1,600,000,000 s becomes
		// 1,600,000,000,000 ms.
		long timestamp = isSecondsTimestamp() ? file.getTimestamp() * 1000L : file.getTimestamp();
		holder.createTime.setText(DateUtils.formatDateTime(new Date(timestamp)));
		holder.size.setText(FileUtils.formatFileSize(file.getSize()));
		// Guessed from the file name rather than read from the MediaStore MIME column.
		String mimeType = FileUtils.getMimeType(FileUtils.getFileName(filepath));
		int iconRes = 0;
		// Clears any bitmap a recycled row may still hold.
		holder.thumb.setImageBitmap(null);
		// These are the same ordered substring tests as in FileGridAdapter, but only the large
		// icon is set. PDF, Excel-style and PowerPoint-style types get their own icon, and every
		// other case gets the text icon.
		if (mimeType == null) {
			iconRes = DrawableHelper.getThemeResourceId(context, R.attr.icFmDocumentBigTxt);
		} else if (mimeType.contains("text/plain")) {
			iconRes = DrawableHelper.getThemeResourceId(context, R.attr.icFmDocumentBigTxt);
		} else if (mimeType.contains("pdf")) {
			iconRes = DrawableHelper.getThemeResourceId(context, R.attr.iconFmPdfBig);
		} else if (mimeType.contains("msword") || mimeType.contains("wordprocessingml")) {
			iconRes = DrawableHelper.getThemeResourceId(context, R.attr.icFmDocumentBigTxt);
		} else if (mimeType.contains("ms-excel") || mimeType.contains("spreadsheetml")) {
			iconRes = DrawableHelper.getThemeResourceId(context, R.attr.icFmDocumentBigXls);
		} else if (mimeType.contains("ms-powerpoint") || mimeType.contains("presentationml")) {
			iconRes = DrawableHelper.getThemeResourceId(context, R.attr.iconFmPptBig);
		} else {
			iconRes = DrawableHelper.getThemeResourceId(context, R.attr.icFmDocumentBigTxt);
		}
		holder.thumb.setImageResource(iconRes);
		return convertView;
	}
}
