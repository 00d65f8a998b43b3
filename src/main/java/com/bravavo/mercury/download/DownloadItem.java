/*
 * Holds one download row in memory. The fields mirror COLUMNS: readFromCursor fills them by
 * position from a query projected with COLUMNS, and toContentValues writes them back. Status and
 * resume support are plain integers, and DownloadItemStore filters on the status codes.
 */
package com.bravavo.mercury.download;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import java.io.File;

public class DownloadItem {

    private long rowId; // 数据库记录行的标示符
    private String sourceUrl;
    private String downloadUrl; // 下载所用的url
    private String fileName; // 文件路径+文件名称
    private long totalSize; // 文件总大小
    private long downloadedSize; // 已下载的大小
    /**
     * Integer code. DownloadItemStore queries for the values 0, 1, 2, 4 and 5, and
     * markCanceledByFileName writes 5.
     */
    private int status;
    private int supportResume;// 是否支持断点续传
    private long createDate; // 创建时间
    private long doneDate; // 下载完成时间
    private String downloadId;// 下载的id

    /**
     * Order matters: readFromCursor reads by position, and DownloadItemStore picks columns as
     * COLUMNS[3] for the file name, [6] for the status and [10] for the download id.
     */
    public final static String[] COLUMNS = {"_id", "source_url", "download_url", "file_name",
        "total_size", "downloaded_size", "status", "support_resume", "create_date", "done_date",
        "download_id"
    };

    public DownloadItem() {
    }

    /**
     * Reads the cursor's current row, so the cursor must already point at a row and be projected
     * with COLUMNS.
     */
    public DownloadItem(Cursor cursor) {
        readFromCursor(cursor);
    }

    /**
     * Zero for items that did not come from the database, since only readFromCursor sets rowId.
     */
    public long getRowId() {
        return rowId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    /**
     * 从数据库中读取对象
     */
    public void readFromCursor(Cursor cursor) {
        // Positions 0 to 10 follow COLUMNS; a cursor with a different projection or column order
        // would put values into the wrong fields.
        this.rowId = cursor.getLong(0);
        this.sourceUrl = cursor.getString(1);
        this.downloadUrl = cursor.getString(2);
        this.fileName = cursor.getString(3);
        this.totalSize = cursor.getLong(4);
        this.downloadedSize = cursor.getLong(5);
        this.status = cursor.getInt(6);
        this.supportResume = cursor.getInt(7);
        this.createDate = cursor.getLong(8);
        this.doneDate = cursor.getLong(9);
        this.downloadId = cursor.getString(10);
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setSupportResume(int supportResume) {
        this.supportResume = supportResume;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setDoneDate(long doneDate) {
        this.doneDate = doneDate;
    }

    public void setDownloadId(String downloadId) {
        this.downloadId = downloadId;
    }

    /**
     * Returns only the last path component of the stored path, so /sdcard/a/b.apk gives b.apk; an
     * unset path gives an empty string.
     */
    public String getFileNameOnly() {
        return TextUtils.isEmpty(fileName) ? "" : new File(this.fileName).getName();
    }

    public long getTotalSize() {
        return totalSize;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public int getSupportResume() {
        return supportResume;
    }

    public String getDownloadId() {
        return downloadId;
    }

    /**
     * Leaves out _id so that an insert gets a new row id. Null strings are stored as empty
     * strings, so an item saved with a null download id reads back with an empty one.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("source_url", sourceUrl == null ? "" : sourceUrl);
        values.put("download_url", downloadUrl == null ? "" : downloadUrl);
        values.put("file_name", fileName == null ? "" : fileName);
        values.put("total_size", totalSize);
        values.put("downloaded_size", downloadedSize);
        values.put("status", status);
        values.put("support_resume", supportResume);
        values.put("create_date", createDate);
        values.put("done_date", doneDate);
        values.put("download_id", downloadId == null ? "" : downloadId);
        return values;
    }

    /**
     * Used in the debug logs of DownloadItemStore; the labels carry an m prefix that the field
     * names do not have.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("mId:");
        builder.append(this.rowId);
        builder.append(" ");
        builder.append("mSourceUrl:");
        builder.append(this.sourceUrl);
        builder.append(" ");
        builder.append("mDownloadUrl:");
        builder.append(this.downloadUrl);
        builder.append(" ");
        builder.append("mFileName:");
        builder.append(this.fileName);
        builder.append(" ");
        builder.append("mDownloadedSize:");
        builder.append(this.downloadedSize);
        builder.append(" ");
        builder.append("mTotalSize:");
        builder.append(this.totalSize);
        builder.append(" ");
        builder.append("mStatus:");
        builder.append(this.status);
        builder.append(" ");
        builder.append("mSupportResume:");
        builder.append(this.supportResume);
        builder.append(" ");
        builder.append("mCreateTime:");
        builder.append(this.createDate);
        builder.append(" ");
        builder.append("mDoneTime:");
        builder.append(this.doneDate);
        builder.append(" ");
        builder.append("mDownloadId:");
        builder.append(this.downloadId);
        builder.append(" ");
        return builder.toString();
    }
}
