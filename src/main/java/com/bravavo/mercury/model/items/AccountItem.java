/*
 * Account record that moves between a database cursor and ContentValues. COLUMNS lists the columns
 * in the order readFromCursor reads them by index, so a query must use that projection.
 * toContentValues writes every column except _id.
 */
package com.bravavo.mercury.model.items;

import android.content.ContentValues;
import android.database.Cursor;

public class AccountItem {

    public static final String[] COLUMNS = new String[]{"_id", "email", "account", "source", "visit"};

    private long id;
    private String account = "";
    private String email = "";
    private String source = "";
    private int visit = 0;

    public String getAccount() {
        return account;
    }

    /**
     * Reads by position, not by name, so a projection in another order fills the wrong fields.
     */
    public void readFromCursor(Cursor c) {
        id = c.getLong(0);
        email = c.getString(1);
        account = c.getString(2);
        source = c.getString(3);
        visit = c.getInt(4);
    }

    /**
     * A null argument is ignored, and the previous value, initially empty, is kept.
     */
    public void setAccount(String account) {
        if (account != null)
            this.account = account;
    }

    public long getId() {
        return id;
    }

    public void setEmail(String email) {
        if (email != null)
            this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public int getVisit() {
        return visit;
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        // A null read from the cursor is stored as an empty string.
        values.put("email", email == null ? "" : email);
        values.put("account", account == null ? "" : account);
        values.put("source", source == null ? "" : source);
        values.put("visit", visit);

        return values;
    }

    @Override
    public String toString() {
        // Leaves out source.
        StringBuilder builder = new StringBuilder();
        builder.append("mId:" + id + " ");
        builder.append("mMail:" + email + " ");
        builder.append("mAccount:" + account + " ");
        builder.append("mVisit:" + visit + " ");
        return builder.toString();
    }
}
