/*
 * Writes campaigns into the campaign table of the message database and reads them back as
 * CampaignRecord rows. toContentValues flattens each campaign, and upsert writes it keyed on the
 * unique campaignId column. saveAll wraps a batch of upserts in one transaction. findByCampaignIds
 * looks up rows by the ids of the given campaigns and maps each cursor row through fromCursor.
 */
package as.leap.cache.message;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import as.leap.cache.CacheStore;

import java.util.ArrayList;
import java.util.List;

public class CampaignStore extends CacheStore<CampaignRecord> {
    private static final String TAG = CampaignStore.class.getName();

    /**
     * Supplies the readable and writable database handles for every query here.
     */
    private MessageDbHelper dbHelper;

    public CampaignStore(Context context, MessageDbHelper messageDbHelper) {
        this.dbHelper = messageDbHelper;
    }

    /**
     * Tries an insert first and updates when the insert is ignored; the caller passes db in so
     * that several upserts can share one transaction.
     */
    public long upsert(SQLiteDatabase db, Campaign campaign) {
        ContentValues values = toContentValues(campaign);
        String selection = "campaignId = ? ";
        String[] selectionArgs = { campaign.getCampaignId() };
        // With CONFLICT_IGNORE, an existing campaignId violates the UNIQUE constraint, and the
        // insert returns -1 instead of throwing.
        long id = db.insertWithOnConflict("campaign",
                null,
                values,
                SQLiteDatabase.CONFLICT_IGNORE);

        // On this path the result is the number of rows SQLiteDatabase.update changed, not a row
        // id. Only columns present in values are overwritten, so a field that is now empty keeps
        // its old stored value.
        if (id == -1) {
            id = db.update("campaign", values, selection, selectionArgs);
        }

        return id;
    }

    /**
     * Null or empty strings are left out; the int and long fields are boxed and so are always
     * written, including 0 and -1.
     */
    protected ContentValues toContentValues(Campaign campaign) {
        ContentValuesBuilder builder = new ContentValuesBuilder();
        builder.putNonEmpty("campaignId", campaign.getCampaignId());
        builder.putNonEmpty("creativeId", campaign.getCreativeId());
        builder.putLong("start", campaign.getStart());
        builder.putLong("end", campaign.getEnd());
        builder.putNonEmpty("scheduling", campaign.getScheduling());
        builder.putInt("targetPer", campaign.getTargetPer());
        builder.putNonEmpty("metaData", campaign.getMetaData());
        builder.putNonEmpty("title", campaign.getTitle());
        builder.putNonEmpty("type", campaign.getType());
        builder.putInt("visibility", campaign.getVisibility());
        builder.putNonEmpty("targetEvent", campaign.getTargetEvent());
        builder.putInt("percent", campaign.getPercent());

        return builder.build();
    }

    /**
     * Columns are looked up by the names MessageDbHelper creates; the cursor must already be on a
     * row.
     */
    protected CampaignRecord fromCursor(Cursor cursor) {
        long id = cursor.getLong(cursor.getColumnIndex("_id"));
        String campaignId = cursor.getString(cursor.getColumnIndex("campaignId"));
        String creativeId = cursor.getString(cursor.getColumnIndex("creativeId"));
        long start = cursor.getLong(cursor.getColumnIndex("start"));
        long end = cursor.getLong(cursor.getColumnIndex("end"));
        String scheduling = cursor.getString(cursor.getColumnIndex("scheduling"));
        int targetPer = cursor.getInt(cursor.getColumnIndex("targetPer"));
        String metaData = cursor.getString(cursor.getColumnIndex("metaData"));
        String title = cursor.getString(cursor.getColumnIndex("title"));
        String type = cursor.getString(cursor.getColumnIndex("type"));
        int visibility = cursor.getInt(cursor.getColumnIndex("visibility"));
        String targetEvent = cursor.getString(cursor.getColumnIndex("targetEvent"));
        int percent = cursor.getInt(cursor.getColumnIndex("percent"));

        return CampaignRecord.create(id,
                campaignId,
                targetPer,
                creativeId,
                start,
                end,
                metaData,
                scheduling,
                title,
                type,
                visibility,
                targetEvent,
                percent);
    }


    /**
     * All upserts commit together; if any of them throws, setTransactionSuccessful is skipped and
     * endTransaction rolls the whole batch back.
     */
    public void saveAll(List<Campaign> messageList) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (Campaign message : messageList) {
                upsert(db, message);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * A null or empty list returns an empty result without opening the database. Example:
     * campaigns with ids a and b produce the clause campaignId IN ('a','b'), and ids with no
     * stored row simply return nothing.
     */
    public List<CampaignRecord> findByCampaignIds(List<Campaign> list) {
        List<CampaignRecord> results = new ArrayList<CampaignRecord>();
        if (list != null && !list.isEmpty()) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String[] columns = new String[]{"campaignId"};
            StringBuilder selection = new StringBuilder();
            selection.append("(");
            for (Campaign cam : list) {
                // quoted and escaped as an SQL string literal
                selection.append(DatabaseUtils.sqlEscapeString(String.valueOf(cam.getCampaignId())));
                selection.append(",");
            }
            // The loop ran at least once, so the last character is always the trailing comma,
            // which is removed before the closing parenthesis.
            int length = selection.length();
            selection.deleteCharAt(length - 1);
            selection.append(")");
            String sql = "campaignId" + " IN " + selection.toString();
            // The cursor is closed once the rows are read.
            Cursor cursor = db.query("campaign", null, sql, null, null, null, null);
            try {
                while (cursor.moveToNext()) {
                    results.add(fromCursor(cursor));
                }
            } finally {
                cursor.close();
            }
        }

        return results;
    }

}
