/*
 * Feeds the fixed ColorPreference.colors array to a list or grid, one swatch row per color. A
 * check mark is shown only on the row at selectedIndex.
 */
package com.bravavo.mercury.ui.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bravavo.mercury.R;

class ColorPickerAdapter extends BaseAdapter {

    /**
     * Starts at 0 and is not range-checked, so a value outside the array marks no row.
     */
    private int selectedIndex = 0;

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        // Redraws the visible rows so the mark moves to the new index.
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return ColorPreference.colors.length;
    }

    @Override
    public Object getItem(int position) {
        return ColorPreference.colors[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ColorPickerViewHolder viewHolder;

        // Inflates and caches a holder only for new rows. Recycled rows reuse the holder stored in
        // the view tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_color_picker, parent, false);
            viewHolder = new ColorPickerViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ColorPickerViewHolder) convertView.getTag();
        }

        int color = (Integer) getItem(position);
        viewHolder.contentImage.setImageDrawable(ColorPreference.createColorDrawable(color));
        // Resource id 0 clears the image, so a recycled row does not keep an old check mark.
        int selectedResId = position == selectedIndex ? R.drawable.ic_colorpicker_selected : 0;
        viewHolder.selectedMark.setImageResource(selectedResId);

        return convertView;
    }
}
