package com.bravavo.clouddrive;

import b.c.f;

/**
 * Drops null mappings, such as ids whose metadata failed to load. It also drops non-folders when
 * directoriesOnly is true.
 */
final class DriveFileDirectoryFilter implements f<DriveFile, Boolean> {
    final boolean directoriesOnly;

    DriveFileDirectoryFilter(boolean directoriesOnly) {
        this.directoriesOnly = directoriesOnly;
    }

    @Override
    public Boolean a(DriveFile df) {
        return df != null && (!directoriesOnly || df.isDirectory());
    }
}
