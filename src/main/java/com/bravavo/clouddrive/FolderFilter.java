package com.bravavo.clouddrive;

final class FolderFilter implements b.c.f<DriveFile, Boolean> {
    final boolean foldersOnly;

    FolderFilter(boolean foldersOnly) {
        this.foldersOnly = foldersOnly;
    }

    @Override
    public Boolean a(DriveFile file) {
        // Null entries are always dropped; with foldersOnly false every other entry passes.
        return file != null && (!foldersOnly || file.isFolder());
    }
}
