/*
 * Shows BaseItem documents as grid cells. Each cell gets the file's base name and a large and a
 * small icon, chosen from the MIME type that FileUtils guesses from the file name. The icon
 * resources are read from theme attributes through DrawableHelper, and cells are reused through a
 * DocumentGridHolder tag.
 */
package com.bravavo.mercury.model.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bravavo.image.resource.DrawableHelper;
import com.bravavo.mercury.R;
import com.bravavo.mercury.model.items.BaseItem;
import com.bravavo.mercury.utils.FileUtils;

import java.util.List;

public class FileGridAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<BaseItem> items;

	public FileGridAdapter(Context context, List<BaseItem> items) {
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * A null list is ignored and the current one is kept; otherwise the grid is redrawn with the
	 * new list.
	 */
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
		// The id is the item's hashCode rather than its position.
		return getItem(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DocumentGridHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_document_grid, null);
			holder = new DocumentGridHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (DocumentGridHolder) convertView.getTag();
		}
		BaseItem file = (BaseItem) getItem(position);
		// In these models title holds the full path, because the fromCursor methods store it
		// there.
		String filepath = file.getTitle();
		holder.filename.setText(FileUtils.getBaseName(filepath));
		// The MIME type is guessed from the file name, not taken from the value stored from
		// MediaStore.
		String mimeType = FileUtils.getMimeType(FileUtils.getFileName(filepath));
		int iconRes = 0;
		// Clears any bitmap left in a recycled cell before the resource is set.
		holder.icon.setImageBitmap(null);
		// The substring tests run in order. A spreadsheetml type such as
		// application/vnd.openxmlformats-officedocument.spreadsheetml.sheet gets the xls icons,
		// while null, plain text, Word and unknown types all get the text icons.
		if (mimeType == null) {
			iconRes = DrawableHelper.getThemeResourceId(context, R.attr.icFmDocumentBigTxt);
			holder.setSmallIcon(DrawableHelper.getThemeResourceId(context, R.attr.icFmDocumentSmallTxt));

		} else if (mimeType.contains("text/plain")) {
			iconRes = DrawableHelper.getThemeResourceId(context, R.attr.icFmDocumentBigTxt);
			holder.setSmallIcon(DrawableHelper.getThemeResourceId(context, R.attr.icFmDocumentSmallTxt));

		} else if (mimeType.contains("pdf")) {
			iconRes = DrawableHelper.getThemeResourceId(context, R.attr.iconFmPdfBig);
			holder.setSmallIcon(DrawableHelper.getThemeResourceId(context, R.attr.iconFmPdfSmall));

		} else if (mimeType.contains("msword") || mimeType.contains("wordprocessingml")) {
			iconRes = DrawableHelper.getThemeResourceId(context, R.attr.icFmDocumentBigTxt);
			holder.setSmallIcon(DrawableHelper.getThemeResourceId(context, R.attr.icFmDocumentSmallTxt));

		} else if (mimeType.contains("ms-excel") || mimeType.contains("spreadsheetml")) {
			iconRes = DrawableHelper.getThemeResourceId(context, R.attr.icFmDocumentBigXls);
			holder.setSmallIcon(DrawableHelper.getThemeResourceId(context, R.attr.icFmDocumentSmallXls));

		} else if (mimeType.contains("ms-powerpoint") || mimeType.contains("presentationml")) {
			iconRes = DrawableHelper.getThemeResourceId(context, R.attr.iconFmPptBig);
			holder.setSmallIcon(DrawableHelper.getThemeResourceId(context, R.attr.iconFmPptSmall));

		} else {
			iconRes = DrawableHelper.getThemeResourceId(context, R.attr.icFmDocumentBigTxt);
			holder.setSmallIcon(DrawableHelper.getThemeResourceId(context, R.attr.icFmDocumentSmallTxt));
		}
		holder.icon.setImageResource(iconRes);
		return convertView;
	}
}
