/*
 * Serializable record of a saved article, with descriptive strings, state, priority, category,
 * sort position and optional thumbnail bytes. The three constructors differ in which fields they
 * take. Each sets read to false and checks nothing.
 */
package com.bravavo.mercury.model.items;

import java.io.Serializable;

public class OfflineItem implements Serializable {

    /**
     * This is 2 to the 27th, or 134,217,728 bytes (128 MiB). The double from Math.pow is exact for
     * this power of two, so the cast to long loses nothing.
     */
    public final static long MAX_BYTES = (long) Math.pow(2, 27);
    private long id;
    private long timestamp;
    private String title, source, author, url, note, category;
    private int state, priority, sortIndex;
    /**
     * Serialized along with the item, so a large thumbnail enlarges the serialized form.
     */
    private byte[] thumbnail;
    /**
     * Starts false in every constructor and has no accessor in this class.
     */
    private boolean read;

    /**
     * Takes a thumbnail; priority defaults to 3 and category to "0".
     */
    public OfflineItem(long id, String title, String url, long timestamp,
                       String source, int state, String author, byte[] thumbnail, String note, int sortIndex) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.timestamp = timestamp;
        this.source = source;
        this.state = state;
        this.read = false;
        this.thumbnail = thumbnail;
        this.priority = 3;
        this.category = "0";
        this.author = author;
        this.note = note;
        this.sortIndex = sortIndex;
    }

    /**
     * Same defaults as above, but the thumbnail stays null.
     */
    public OfflineItem(long id, String title, String url, long timestamp,
                       String source, int state, String author, String note, int sortIndex) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.timestamp = timestamp;
        this.source = source;
        this.state = state;
        this.read = false;
        this.priority = 3;
        this.category = "0";
        this.author = author;
        this.note = note;
        this.sortIndex = sortIndex;
    }

    /**
     * The caller supplies priority and category; the thumbnail stays null.
     */
    public OfflineItem(long id, String title, String url, long timestamp,
                       String source, int state, String author,
                       int priority, String category, String note, int sortIndex) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.timestamp = timestamp;
        this.source = source;
        this.state = state;
        this.read = false;
        this.priority = priority;
        this.category = category;
        this.author = author;
        this.note = note;
        this.sortIndex = sortIndex;
    }

    public long getId() {
        return id;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getSource() {
        return source;
    }

    public int getState() {
        return state;
    }

    /**
     * Returns the stored array itself, so changes to it alter this item.
     */
    public byte[] getThumbnail() {
        return thumbnail;
    }

    public String getCategory() {
        return category;
    }

    public int getPriority() {
        return priority;
    }

    public String getAuthor() {
        return author;
    }

    public String getNote() {
        return note;
    }

    public int getSortIndex() {
        return sortIndex;
    }

}
