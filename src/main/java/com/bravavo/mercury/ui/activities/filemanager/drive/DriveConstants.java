/*
 * Integer identifiers of the four supported drives, used as SparseArray keys and as the
 * "drive_type" intent extra.
 */
package com.bravavo.mercury.ui.activities.filemanager.drive;

public final class DriveConstants {

    public static final int DRIVE_DROPBOX = 0;
    public static final int DRIVE_GOOGLE_DRIVE = 1;
    public static final int DRIVE_BOX = 2;
    public static final int DRIVE_ONE_DRIVE = 3;
}
