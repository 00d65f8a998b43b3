package com.bravavo.clouddrive;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One file or folder listed from a cloud drive, as the drive screens show and pass it. The
 * transfer attached by the list screens (tag) is not parcelled.
 */
public class DriveFile implements Parcelable {
    private final int driveType;
    private final String id;
    private final String path;
    private final String name;
    private final String size;
    private final String modified;
    private final boolean folder;
    private final boolean placeholder;
    /**
     * Set only by createFromParcel; neither is a constructor argument.
     */
    private String revision;
    private String type;
    private Object tag;

    /**
     * Package-private; instances come from DriveFileBuilder or from a parcel.
     */
    DriveFile(int driveType, String id, String path, String name, String size, String modified,
            boolean folder, boolean placeholder) {
        this.driveType = driveType;
        this.id = id;
        this.path = path;
        this.name = name;
        this.size = size;
        this.modified = modified;
        this.folder = folder;
        this.placeholder = placeholder;
    }

    public String getId() {
        return id;
    }

    /**
     * Google Drive and OneDrive address files by id alone, so the id stands for the path there.
     */
    public String getPath() {
        // A null path falls back to the id.
        return path != null ? path : id;
    }

    public String getName() {
        return name;
    }

    public String getSize() {
        return size;
    }

    public String getDate() {
        return modified;
    }

    public String getRevision() {
        return revision;
    }

    public boolean isFolder() {
        return folder;
    }

    /**
     * The same flag as isFolder.
     */
    public boolean isDirectory() {
        return folder;
    }

    /**
     * An empty cell that fills the list or grid; it stands for no file.
     */
    public boolean isPlaceholder() {
        return placeholder;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * Shares the tag field with setTag; either call replaces what the other set.
     */
    public void setTask(Object task) {
        this.tag = task;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes must match the reads in createFromParcel exactly. Booleans go
        // as 1 or 0, and tag is left out, so a copy from a parcel has a null tag.
        dest.writeInt(driveType);
        dest.writeString(id);
        dest.writeString(path);
        dest.writeString(name);
        dest.writeString(size);
        dest.writeString(modified);
        dest.writeInt(folder ? 1 : 0);
        dest.writeInt(placeholder ? 1 : 0);
        dest.writeString(revision);
        dest.writeString(type);
    }

    public static final Creator<DriveFile> CREATOR = new Creator<DriveFile>() {
        @Override
        public DriveFile createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so these reads follow the write order:
            // driveType, id, path, name, size, modified, folder, placeholder.
            DriveFile file = new DriveFile(in.readInt(), in.readString(), in.readString(), in.readString(),
                    in.readString(), in.readString(), in.readInt() == 1, in.readInt() == 1);
            // revision and type were written after the constructor fields, so they are read after
            // them.
            file.revision = in.readString();
            file.type = in.readString();
            return file;
        }

        @Override
        public DriveFile[] newArray(int size) {
            return new DriveFile[size];
        }
    };
}
