/*
 * Feeds a sticky-header grid with ItemDetail entries. Each item's note names its header, and the
 * header's colour dot is tinted from the item's extra hex string. Cell text depends on the item's
 * name: "-1" marks a larger cell coloured from extra with a trailing plus, "-2" a blank cell, and
 * any other name shows the url in the theme text colour. Header and cell views are recycled
 * through a PointHolder in the view tag.
 */
package com.bravavo.mercury.model.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bravavo.mercury.R;
import com.bravavo.mercury.model.items.ItemDetail;
import com.bravavo.mercury.utils.MercuryUtils;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.util.ArrayList;

public class PointGridAdapter
  extends BaseAdapter
  implements StickyGridHeadersSimpleAdapter
{
  private Context context;
  private LayoutInflater inflater;
  private ArrayList<ItemDetail> items;
  private final String spacerKey = "-2";
  private final String pointKey = "-1";

  public PointGridAdapter(Context context) {
	    this.context = context;
	    inflater = LayoutInflater.from(context);
	  }

  protected LayoutInflater getInflater()
  {
    return inflater;
  }

  public void setItems(ArrayList<ItemDetail> items)
  {
    this.items = items;
    
    notifyDataSetChanged();
  }

  protected ArrayList<ItemDetail> getItems() {
    return items;
  }

  public int getCount()
  {
    int count;
    if (items == null)
      count = 0;
    else
      count = items.size();
    return count;
  }

  public long getHeaderId(int position) {
    long id;
    if (items == null)
      id = 0L;
    else
      id = items.get(position).getNote().hashCode();
    return id;
  }

  public View getHeaderView(int position, View view, ViewGroup vg) {
    PointHolder holder;
    if (view == null) {
      view = getInflater().inflate(R.layout.lbs_shg_header, null);
      holder = new PointHolder(view);
      view.setTag(holder);
    } else {
      holder = (PointHolder)view.getTag();
    }
    ItemDetail item = (ItemDetail)getItems().get(position);
    holder.label.setText(item.getNote());

    // mutate() gives this drawable its own state, so the tint does not reach other uses of the
    // same resource.
    Drawable d = this.context.getResources().getDrawable(R.drawable.ic_lbs_color_point).mutate();
    try {
      // extra holds hex digits without the "#"; for example "FF8800" becomes "#ff8800". If parsing
      // throws, the catch skips setting the icon, and the label keeps whatever drawable it already
      // had.
      int color = Color.parseColor("#" + item.getExtra().toLowerCase());
      ColorFilter colorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
      d.setColorFilter(colorFilter);
      holder.label.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
    } catch (Exception e) {
      e.printStackTrace();
    }

    // Header text colour follows isSettingFourEnabled: near-white when it is on, grey otherwise.
    if (MercuryUtils.isSettingFourEnabled()) {
      holder.label.setTextColor(Color.argb(255, 239, 239, 244));
    } else {
      holder.label.setTextColor(Color.argb(255, 109, 106, 106));
    }
    return view;
  }

  public Object getItem(int position)
  {
    Object item = null;
    if (items != null) {
      ItemDetail detail = (ItemDetail)items.get(position);
      item = detail;
    }
    return item;
  }

  public long getItemId(int position) {
    long id;
    if (items == null)
      id = 0L;
    else
      id = items.get(position).hashCode();
    return id;
  }

  public View getView(int position, View convertView, ViewGroup parent) {
    PointHolder pointHolder;
    if (convertView == null) {
      convertView = getInflater().inflate(R.layout.lbs_shg_item, null);
      pointHolder = new PointHolder(convertView);
      convertView.setTag(pointHolder);
    }else {
		pointHolder=(PointHolder) convertView.getTag();
	}
    ItemDetail item = (ItemDetail) getItems().get(position);
    // A "-1" cell shows the url plus "+" at 18sp, coloured from extra.
    if ("-1".equals(item.getName())) {
      pointHolder.label.setText(item.getUrl() + "+");
      pointHolder.label.setTextSize(18.0F);
      pointHolder.label.setTextColor(Color.parseColor("#" + item.getExtra()));
    }
    else if ("-2".equals(item.getName())) {
      // A "-2" cell only clears its text; size and colour stay as the recycled view had them.
      pointHolder.label.setText("");
    } else {
      // Ordinary cells reset to 14sp, since a recycled view may have been a larger "-1" cell.
      pointHolder.label.setText(item.getUrl());
      pointHolder.label.setTextSize(14.0F);
      if (MercuryUtils.isSettingFourEnabled())
        pointHolder.label.setTextColor(Color.argb(255, 239, 239, 244));
      else
        pointHolder.label.setTextColor(Color.argb(255, 109, 106, 106));
    }
    return convertView;
  }
}
