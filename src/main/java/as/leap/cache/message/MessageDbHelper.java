/*
 * Opens the SQLite database that holds in-app message data and creates its two tables, campaign
 * and event. Each table has an autoincrement _id and a UNIQUE text key, campaignId or eventId, and
 * the stores' upserts rely on that key to detect existing rows.
 */
package as.leap.cache.message;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.leap.LeapLog;

public class MessageDbHelper extends SQLiteOpenHelper {

    private static final String TAG = MessageDbHelper.class.getName();

    /**
     * Column names must match CampaignStore.toContentValues and fromCursor; start and end hold
     * longs, and end -1 is the open-ended case in Campaign.isActiveAt.
     */
    private static final String createCampaignTable = String.format("CREATE TABLE %s ("
                    + "%s INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "%s TEXT UNIQUE,"
                    + "%s TEXT,"
                    + "%s LONG,"
                    + "%s LONG,"
                    + "%s TEXT,"
                    + "%s INTEGER,"
                    + "%s TEXT,"
                    + "%s TEXT,"
                    + "%s TEXT,"
                    + "%s INTEGER,"
                    + "%s TEXT,"
                    + "%s INTEGER)",
            "campaign",
            "_id",
            "campaignId",
            "creativeId",
            "start",
            "end",
            "scheduling",
            "targetPer",
            "metaData",
            "title",
            "type",
            "visibility",
            "targetEvent",
            "percent");

    private static final String createEventTable = String.format("CREATE TABLE %s ("
                + "%s INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "%s TEXT UNIQUE,"
                + "%s TEXT)",
            "event",
                    "_id",
                    "eventId",
                    "campaignId");



    public MessageDbHelper(Context context) {
        // Schema version 1; raising this number makes SQLiteOpenHelper call onUpgrade.
        super(context, "LAS_INAPP_MESSAGE" + ".db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createCampaignTable);
        db.execSQL(createEventTable);
        LeapLog.logInfo(TAG, "Create Database:\n" + createCampaignTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading drops both tables and recreates them, which discards every cached campaign and
        // event.
        String drop = "DROP TABLE IF EXISTS ";
        db.execSQL(drop + "campaign");
        db.execSQL(drop + "event");
        onCreate(db);
    }



}
