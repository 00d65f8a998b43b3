/*
 * PagerAdapter over a WeatherCard's city list that inflates a new page view for each position
 * instead of recycling views. The page view is its own key object: instantiateItem adds it to the
 * container and returns it, isViewFromObject compares by identity, and destroyItem removes it.
 * Each page is laid out for the current city count and tinted from DashboardCard.isDarkTheme()
 * when it is built. It is then filled from its WeatherItem, or shows only a refresh button when
 * that item needs a refresh. Clicks on a page reach back through the card's pageConfig to refresh
 * or invalidate the WEATHER card.
 */
package com.bravavo.mercury.ui.activities.dashboard.cards;

import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnodex.CardFacade;
import com.solnodex.model.CardType;
import com.solnodex.model.WeatherIcons;
import com.solnodex.model.WeatherItem;
import com.bravavo.mercury.R;

import java.util.ArrayList;

class WeatherPagerAdapter extends PagerAdapter{

    /**
     * May be null; getCount and getItem both treat null as no cities.
     */
    private ArrayList<WeatherItem> cities;
    final WeatherCard weatherCard;
    WeatherPagerAdapter(WeatherCard weatherCard, ArrayList arrayList){
        this.weatherCard = weatherCard;
        this.cities = arrayList;
    }

    /**
     * Returns null only when the list is null; for a non-null list the position must lie in
     * 0..getCount()-1, or ArrayList.get throws.
     */
    public WeatherItem getItem(int position) {
        return cities != null ? cities.get(position) : null;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public int getCount() {
        return cities != null ? cities.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without a parent because the container gets the view through addView at the end
        // of this method.
        View view = LayoutInflater.from(weatherCard.itemView.getContext()).inflate(R.layout.list_item_cardpage_weather, null);
        View contentContainer = view.findViewById(R.id.ll_content);
        TextView textView = (TextView)view.findViewById(R.id.tv_location);
        TextView tempsView = (TextView)view.findViewById(R.id.tv_temperature);
        TextView unitView = (TextView)view.findViewById(R.id.tv_c);
        TextView descpView = (TextView)view.findViewById(R.id.tv_weather);
        ImageView iconView = (ImageView)view.findViewById(R.id.iv_weather);
        ImageView refreshView = (ImageView)view.findViewById(R.id.iv_refresh);
        View descpContainer = view.findViewById(R.id.ll_weather_des);
        int paddingMiddle = container.getResources().getDimensionPixelSize(R.dimen.item_card_page_weather_city_name_padding);
        // With several cities the name is left-aligned with a separate right padding; a single
        // city is centered with equal padding on all sides.
        if(getCount() > 1){
            int paddingLeftRight = container.getResources().getDimensionPixelSize(R.dimen.item_card_page_weather_city_name_padding_right);
            textView.setGravity(Gravity.LEFT);
            textView.setPadding(paddingMiddle, paddingMiddle, paddingLeftRight, paddingMiddle);
        }else{
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(paddingMiddle, paddingMiddle, paddingMiddle, paddingMiddle);
        }
        // Colors and the refresh icon are fixed when the page is built; the card's applyTheme does
        // not revisit pages that already exist.
        if(DashboardCard.isDarkTheme()) {
            textView.setTextColor(weatherCard.itemView.getResources().getColor(R.color.color_card_item_content_basic_dark));
            tempsView.setTextColor(weatherCard.itemView.getResources().getColor(R.color.color_card_item_content_basic_dark));
            unitView.setTextColor(weatherCard.itemView.getResources().getColor(R.color.color_card_item_content_basic_dark));
            descpView.setTextColor(weatherCard.itemView.getResources().getColor(R.color.color_card_item_content_basic_dark));
            refreshView.setImageResource(R.drawable.ic_cardpage_weather_reload_selector_dark);
        }else{
            textView.setTextColor(weatherCard.itemView.getResources().getColor(R.color.color_card_item_content_basic));
            tempsView.setTextColor(weatherCard.itemView.getResources().getColor(R.color.color_card_item_content_basic));
            unitView.setTextColor(weatherCard.itemView.getResources().getColor(R.color.color_card_item_content_basic));
            descpView.setTextColor(weatherCard.itemView.getResources().getColor(R.color.color_card_item_content_basic));
            refreshView.setImageResource(R.drawable.ic_cardpage_weather_reload_selector);
        }
        WeatherItem city = getItem(position);
        // A null city leaves the inflated page as the layout defines it, with no text, listeners
        // or icon set by this code.
        if(city != null){
            // A city needing refresh hides the weather content and shows only the refresh button,
            // whose tap calls pageConfig.clearAll() before refreshCard for WEATHER.
            if(city.needsRefresh()){
                contentContainer.setVisibility(View.GONE);
                refreshView.setVisibility(View.VISIBLE);
                refreshView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        weatherCard.pageConfig.clearAll();
                        weatherCard.pageConfig.refreshCard(CardType.WEATHER);
                    }
                });
            }else{
                contentContainer.setVisibility(View.VISIBLE);
                refreshView.setVisibility(View.GONE);
            }
            // Tapping the description area toggles the temperature unit held by CardFacade, then
            // invalidates the WEATHER card through pageConfig.
            descpContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CardFacade.toggleTempUnit();
                    weatherCard.pageConfig.invalidateCard(CardType.WEATHER);
                }
            });
            textView.setText(city.getCityName());
            tempsView.setText(city.getTemperature());
            unitView.setText(city.getUnit());
            descpView.setText(city.getDescription());
            String iconCode = city.getIconCode();
            // The icon resource is looked up from the item's icon code together with the current
            // theme.
            int icon = WeatherIcons.getIconRes(iconCode, DashboardCard.isDarkTheme());
            iconView.setImageResource(icon);
        }
        container.addView(view,0);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the very view it added to the
        // container.
        return view == object;
    }
}
