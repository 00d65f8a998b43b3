/*
 * Supplies the grid cells for a color picker, one per entry in a color array. Each cell shows
 * either a filled circle of its color or, for a transparent entry, a fixed icon. A check mark is
 * drawn only on the cell whose position equals the selected index. Views are recycled through a
 * ColorViewHolder stored in each view's tag.
 */
package com.bravavo.mercury.ui.widget.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bravavo.mercury.R;
import com.bravavo.mercury.ui.widget.PressAlphaDrawable;
import com.bravavo.mercury.utils.BitmapUtils;
import com.bravavo.mercury.utils.ScreenUtils;

public class ColorAdapter extends BaseAdapter {

    /**
     * Created once in the constructor and reused for every cell inflation.
     */
    private LayoutInflater inflater;
    private int[] colors;
    private int selected;
    /**
     * Circle diameter in pixels, converted from 42 dp so that cells keep the same physical size on
     * every screen density.
     */
    private int itemSize;

    public ColorAdapter(Context context, int[] colors, int selected) {
        inflater = LayoutInflater.from(context);
        this.colors = colors;
        this.selected = selected;
        itemSize = ScreenUtils.dpToPx(context, 42.0F);
    }

    @Override
    public int getCount() {
        return colors.length;
    }

    @Override
    public Object getItem(int position) {
        return colors[position];
    }

    @Override
    public long getItemId(int position) {
        // The color value itself serves as the id, so two equal colors in the array share an id.
        return colors[position];
    }

    /**
     * A recycled convertView already carries its holder in its tag, so only new views are inflated
     * and looked up.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ColorViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_color_picker, parent, false);
            holder = new ColorViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ColorViewHolder) convertView.getTag();
        }

        int color = colors[position];
        // A transparent entry stands for "no color" and shows the disabled icon
        if (color != Color.TRANSPARENT) {
            holder.colorView.setImageDrawable(new PressAlphaDrawable(null, 
                    BitmapUtils.createCircleBitmap(color, itemSize)));
        } else {
            holder.colorView.setImageResource(R.drawable.ic_speed_dial_disable);
        }
        // Resource id 0 clears the image, so a recycled cell that was selected before loses its
        // check mark.
        holder.selectView.setImageResource(position == selected ? R.drawable.ic_colorpicker_selected : 0);

        return convertView;
    }
}
