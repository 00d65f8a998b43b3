/*
 * Stores and looks up events in the event table, keyed by the unique eventId column. save writes
 * one event through upsert, which inserts a new row or, when the eventId already exists, updates
 * it. findByEventId reads a single row back through fromCursor.
 */
package as.leap.cache.message;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import as.leap.cache.CacheStore;

public class EventStore extends CacheStore<Event> {

    private MessageDbHelper dbHelper;

    public EventStore(Context context, MessageDbHelper messageDbHelper) {
        this.dbHelper = messageDbHelper;
    }

    /**
     * Works the same way as CampaignStore.upsert: an existing eventId makes the insert return -1,
     * and the result is then the number of updated rows.
     */
    public long upsert(SQLiteDatabase db, Event event) {
        ContentValues values = toContentValues(event);
        String selection = "eventId = ? ";
        String[] selectionArgs = { event.getEventId() };
        long id = db.insertWithOnConflict("event",
                null,
                values,
                SQLiteDatabase.CONFLICT_IGNORE);

        if (id == -1) {
            id = db.update("event", values, selection, selectionArgs);
        }

        return id;
    }

    /**
     * Runs outside any transaction, on the helper's writable database.
     */
    public long save(Event event) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        return upsert(db, event);
    }

    protected ContentValues toContentValues(Event event) {
        ContentValuesBuilder builder = new ContentValuesBuilder();
        builder.putNonEmpty("eventId", event.getEventId());
        // An empty campaignId is left out, so an update keeps the campaignId already stored.
        builder.putNonEmpty("campaignId", event.getCampaignId());
        return builder.build();
    }

    protected Event fromCursor(Cursor cursor) {
        long id = cursor.getLong(cursor.getColumnIndex("_id"));
        String eventId = cursor.getString(cursor.getColumnIndex("eventId"));
        String campaignId = cursor.getString(cursor.getColumnIndex("campaignId"));
        return Event.create(id, eventId, campaignId);
    }

    /**
     * Returns the first matching row, or null; the cursor is closed before returning.
     */
    public Event findByEventId(String eventId) {
        // A null id returns null without touching the database.
        if (eventId == null) {
            return null;
        }

        Event result = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String[] columns = new String[]{"eventId"};
        String where = "eventId = ?";
        String[] whereArgs = new String[]{eventId};
        Cursor cursor = db.query("event", null, where, whereArgs, null, null, null);
        try {
            if (cursor.moveToNext()) {
                result = fromCursor(cursor);
            }
        } finally {
            cursor.close();
        }

        return result;
    }
}
