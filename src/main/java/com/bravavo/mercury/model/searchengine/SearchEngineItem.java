/*
 * Describes one search engine entry: its category, platform, icon reference, title, type, favorite
 * flag, URL template, custom flag and the database row it came from. Items move between components
 * as a Parcel and go into storage as ContentValues, whose column names match the ones the loader
 * reads back from a cursor. Instances are made through the builder, the parcel constructor or
 * CREATOR.
 */
package com.bravavo.mercury.model.searchengine;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

public class SearchEngineItem implements Parcelable {

    private SearchEngineCategory category;
    private int platform;
    private String icon;
    private String title;
    private int type;
    private int favorite;
    private String url;
    private boolean custom;
    /**
     * -1 marks an item with no database row; the manager's update, delete, favorite and default
     * methods skip such items.
     */
    private int rowId = -1;

    SearchEngineItem(int rowId, int category, int platform, String icon,
                     String title, int type, int favorite, String url, boolean custom) {
        this.rowId = rowId;
        // The raw id goes through fromId, so an unknown value becomes OTHERS instead of null.
        this.category = SearchEngineCategory.fromId(category);
        this.platform = platform;
        this.icon = icon;
        this.title = title;
        this.type = type;
        this.favorite = favorite;
        this.url = url;
        this.custom = custom;
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them; changing one order without
     * the other shifts every later field to the wrong member.
     */
    SearchEngineItem(Parcel parcel) {
        this.rowId = parcel.readInt();
        this.category = SearchEngineCategory.fromId(parcel.readInt());
        this.platform = parcel.readInt();
        this.icon = parcel.readString();
        this.title = parcel.readString();
        this.type = parcel.readInt();
        this.favorite = parcel.readInt();
        this.url = parcel.readString();
        // The boolean travels as an int, 1 meaning true, matching the encoding in writeToParcel.
        this.custom = parcel.readInt() == 1;
    }

    public int getRowId() {
        return rowId;
    }

    void setCategory(SearchEngineCategory category) {
        this.category = category;
    }

    public SearchEngineCategory getCategory() {
        return category;
    }

    public int getPlatform() {
        return platform;
    }

    public String getIcon() {
        return icon;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public int getFavorite() {
        return favorite;
    }

    public String getUrl() {
        return url;
    }

    public boolean isCustom() {
        return custom;
    }

    /**
     * rowId is left out, so an insert lets the database assign _id and an update by _id keeps the
     * existing id. The category goes into the folder column as its numeric id.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("search_engine_folder", category.getId());
        values.put("search_engine_platform", platform);
        values.put("search_engine_icon", icon);
        values.put("search_engine_title", title);
        values.put("search_engine_type", type);
        values.put("search_engine_fav", favorite);
        values.put("search_engine_url", url);
        values.put("search_engine_custom", custom);
        return values;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(rowId);
        dest.writeInt(category.getId());
        dest.writeInt(platform);
        dest.writeString(icon);
        dest.writeString(title);
        dest.writeInt(type);
        dest.writeInt(favorite);
        dest.writeString(url);
        // Parcel has no boolean writer in this path, so the flag is written as 1 or 0 and decoded
        // by comparing with 1.
        dest.writeInt(custom ? 1 : 0);
    }

    public static final Parcelable.Creator<SearchEngineItem> CREATOR
            = new Parcelable.Creator<SearchEngineItem>() {
        @Override
        public SearchEngineItem createFromParcel(Parcel source) {
            return new SearchEngineItem(source);
        }

        @Override
        public SearchEngineItem[] newArray(int size) {
            return new SearchEngineItem[size];
        }
    };
}
