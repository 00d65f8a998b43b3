/*
 * Rx predicate that drops null DriveFile values, such as those from failed lookups in
 * DriveFileMapper, and drops non-directories when directoriesOnly is set.
 */
package com.bravavo.clouddrive;

import rx.functions.Func1;

final class DriveFileDirectoryFilter implements Func1<DriveFile, Boolean> {
    final boolean directoriesOnly;

    DriveFileDirectoryFilter(boolean directoriesOnly) {
        this.directoriesOnly = directoriesOnly;
    }

    @Override
    public Boolean call(DriveFile df) {
        return df != null && (!directoriesOnly || df.isDirectory());
    }
}
