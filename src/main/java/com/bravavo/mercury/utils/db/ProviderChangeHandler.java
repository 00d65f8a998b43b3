/*
 * Reacts to a content-provider change by classifying the affected uri and starting a sync only
 * when it belongs to the reading list; other types are ignored.
 */
package com.bravavo.mercury.utils.db;

import android.content.Context;
import android.net.Uri;

import com.bravavo.mercury.providers.ReadingListDatabaseHelper;
import com.bravavo.mercury.providers.ReadingListType;

public class ProviderChangeHandler {

    public static void handleUriChange(Context context, Uri affectedUri) {
        ReadingListType itemType = ReadingListDatabaseHelper.getListType(affectedUri);

        switch (itemType) {
            case READINGLIST:
                SyncManager.startSync(context);
                break;
        }
    }
}
