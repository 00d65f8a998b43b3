/*
 * Base for dashboard card rows: a list item view that each card type fills from a CardSection
 * through bind.
 */
package com.bravavo.mercury.ui.activities.dashboard.cards;

import android.content.Context;

import com.solnodex.model.CardSection;
import com.bravavo.mercury.model.adapter.ListItemView;

public abstract class BaseCardHolder extends ListItemView {

    public BaseCardHolder(Context context) {
        super(context);
    }

    public abstract void bind(CardSection item);

}
