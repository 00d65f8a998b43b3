/*
 * Keeps non-null files and, when foldersOnly is set, only those whose isFolder() is true.
 */
package com.bravavo.clouddrive;

final class FolderFilter implements rx.functions.Func1<DriveFile, Boolean> {
    final boolean foldersOnly;

    FolderFilter(boolean foldersOnly) {
        this.foldersOnly = foldersOnly;
    }

    @Override
    public Boolean call(DriveFile file) {
        return file != null && (!foldersOnly || file.isFolder());
    }
}
