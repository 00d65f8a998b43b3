/*
 * Feeds the dashboard list with the card sections built by CardFacade, one row per section. Each
 * section's CardType decides both the view type reported to the list and which card class is built
 * for a new row, and any type not listed falls back to ManagerCard. Recycled rows reuse the holder
 * read from the view's tag and are rebound to the new section.
 */
package com.bravavo.mercury.ui.activities.dashboard.cards;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.solnodex.CardFacade;
import com.solnodex.model.CardSection;
import com.bravavo.mercury.model.adapter.BaseListAdapter;

public class CardAdapter extends BaseListAdapter<CardSection> {
    private CardFacade pageConfig;

    public CardAdapter(Context context, CardFacade condition) {
        super(context);
        pageConfig = condition;
        setItems(pageConfig.buildCardList());
    }

    @Override
    public int getItemViewType(int position) {
        CardSection item = getItem(position);
        // Types run from 0 to 5 and must stay below getViewTypeCount; for example a NEWS section
        // maps to 3, and any unlisted type maps to 0, the same case that gets a ManagerCard.
        int viewType = 0;
        switch (item.getType()) {
            case WEATHER:
                viewType = 1;
                break;
            case NOVEL:
                viewType = 4;
                break;
            case VIDEO:
                viewType = 2;
                break;
            case NEWS:
                viewType = 3;
                break;
            case FAQ:
                viewType = 5;
                break;
            default:
                break;
        }
        return viewType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CardSection item = getItem(position);
        BaseCardHolder viewHolder;
        if (convertView == null) {
            switch (item.getType()) {
                case WEATHER:
                    viewHolder = new WeatherCard(context, pageConfig);
                    break;
                case NOVEL:
                    viewHolder = new NovelCard(context, pageConfig);
                    break;
                case VIDEO:
                    viewHolder = new VideoCard(context, pageConfig);
                    break;
                case NEWS:
                    viewHolder = new NewsCard(context, pageConfig);
                    break;
                case FAQ:
                    viewHolder = new FaqCard(context, pageConfig);
                    break;
                default:
                    viewHolder = new ManagerCard(context);
                    break;
            }
            // The holder hands back its root view; the list only offers a recycled row of the same
            // view type, so the holder read from the tag matches the section's type.
            convertView = viewHolder.getItemView();
        } else {
            viewHolder = (BaseCardHolder) convertView.getTag();
        }
        viewHolder.bind(item);
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // Six types: 0 for the fallback card and 1 to 5 for the listed CardTypes.
        return 6;
    }
}
