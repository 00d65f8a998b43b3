/*
 * Reads every row of the skin content provider with PluginItem's columns and no selection or sort
 * order. The rows come back either as a raw cursor or as a list of PluginItem objects.
 */
package com.bravavo.mercury.theme.asset;

import android.content.Context;
import android.database.Cursor;

import com.bravavo.mercury.model.items.PluginItem;
import com.bravavo.mercury.providers.MercuryDatabaseHelper;
import com.bravavo.mercury.utils.db.ItemDao;
import com.bravavo.mercury.utils.db.ItemQueries;

import java.util.ArrayList;

public class SkinQueries {
    /**
     * queryItems closes the returned cursor; other callers have to close it themselves.
     */
    public static Cursor queryItemsCursor(Context context) {
        return ItemQueries.queryRaw(context.getContentResolver(), MercuryDatabaseHelper.SKIN_URI, PluginItem.columnNames, null, null, null);
    }

    public static ArrayList<PluginItem> queryItems(Context context) {
        Cursor cursor = queryItemsCursor(context);
        ArrayList<PluginItem> skins = new ArrayList<PluginItem>();

        try {

            // A null or empty cursor gives an empty list. closeCursor runs in finally even if
            // building a PluginItem throws.
            if (cursor != null && cursor.getCount() > 0)
                while (cursor.moveToNext())
                    skins.add(new PluginItem(cursor));
        } finally {
            ItemDao.closeCursor(cursor);
        }
        return skins;
    }
}
