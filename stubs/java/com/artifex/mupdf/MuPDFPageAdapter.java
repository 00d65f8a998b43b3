// Stand-in for MuPDF's MuPDFPageAdapter (MuPDF is a native library no registry serves): one view
// per page, drawn by MuPDFCore as wide as the list.
package com.artifex.mupdf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class MuPDFPageAdapter extends BaseAdapter {

	private final Context context;
	private final MuPDFCore core;

	public MuPDFPageAdapter(Context context, MuPDFCore core) {
		this.context = context;
		this.core = core;
	}

	@Override
	public int getCount() {
		return core.countPages();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView pageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
		pageView.setAdjustViewBounds(true);
		int width = parent.getWidth() > 0 ? parent.getWidth() : context.getResources().getDisplayMetrics().widthPixels;
		pageView.setImageBitmap(core.drawPage(position, width));
		return pageView;
	}
}
