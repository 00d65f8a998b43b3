package com.bravavo.clouddrive;

/**
 * Builds a DriveFile. setDirectory and setFolder set the same flag, setModified and
 * setModifiedTime the same date text.
 */
public class DriveFileBuilder {
    /**
     * Fields never set stay 0, null or false and go into the DriveFile like that.
     */
    private int driveType;
    private String id;
    private String path;
    private String name;
    private String size;
    private String modified;
    private boolean folder;

    public DriveFileBuilder setDriveType(int driveType) {
        this.driveType = driveType;
        return this;
    }

    public DriveFileBuilder setId(String id) {
        this.id = id;
        return this;
    }

    public DriveFileBuilder setPath(String path) {
        this.path = path;
        return this;
    }

    public DriveFileBuilder setName(String name) {
        this.name = name;
        return this;
    }

    public DriveFileBuilder setSize(String size) {
        this.size = size;
        return this;
    }

    public DriveFileBuilder setModified(String modified) {
        this.modified = modified;
        return this;
    }

    public DriveFileBuilder setModifiedTime(String modified) {
        return setModified(modified);
    }

    public DriveFileBuilder setDirectory(boolean folder) {
        this.folder = folder;
        return this;
    }

    public DriveFileBuilder setFolder(boolean folder) {
        return setDirectory(folder);
    }

    public DriveFile build() {
        // placeholder is always false here; only createEmpty makes a placeholder.
        return new DriveFile(driveType, id, path, name, size, modified, folder, false);
    }

    /**
     * A placeholder cell, see DriveFile.isPlaceholder.
     */
    public DriveFile createEmpty() {
        // The same fields as build are passed, so a placeholder can still carry a drive type, id
        // or path.
        return new DriveFile(driveType, id, path, name, size, modified, folder, true);
    }
}
