/*
 * Shows each card type's label in a simple row for CardPageManagerFragment, and also acts as the
 * list's click listener. A tap on the weather or news card opens the matching settings screen
 * through Settings.start. Other card types do nothing.
 */
package com.bravavo.mercury.ui.activities.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.solnodex.model.CardType;
import com.bravavo.mercury.R;
import com.bravavo.mercury.model.adapter.BaseListAdapter;

import java.util.ArrayList;

class SettingsItemAdapter extends BaseListAdapter<CardType>
    implements android.widget.AdapterView.OnItemClickListener
{

    final CardPageManagerFragment fragment;

    public SettingsItemAdapter(CardPageManagerFragment settingcardpagemanagerfragment, Context context, ArrayList<CardType> items)
    {
        super(context);
        fragment = settingcardpagemanagerfragment;
        setItems(items);
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        SettingsItemHolder holder;
        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_settings, null);
            holder = new SettingsItemHolder(fragment, convertView);
            convertView.setTag(holder);
        } else
        {
            holder = (SettingsItemHolder)convertView.getTag();
        }
        // A recycled row reuses the holder in its tag, so only the label text is rebound for the
        // new position.
        holder.label.setText(getItem(position).getLabel());
        return convertView;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The list position is used directly as an item index. context is the one given to the
        // constructor, and Settings.start uses it to open the screen.
        switch ((CardType)getItem(position))
        {
        case WEATHER:
            Settings.start(context, R.id.pref_weather_settings);
            break;
        case NEWS:
            Settings.start(context, R.id.pref_dashboard_news_setting);
            break;
        default:
            break;
        }
    }
}
