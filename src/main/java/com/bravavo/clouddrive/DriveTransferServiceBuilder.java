/*
 * Fluent builder for DriveTransferService; calling build() before setDrive hands the service a
 * null Drive.
 */
package com.bravavo.clouddrive;

import com.google.api.services.drive.Drive;

public class DriveTransferServiceBuilder {
    private Drive drive;

    public DriveTransferService build() {
        return new DriveTransferService(drive);
    }

    public DriveTransferServiceBuilder setDrive(Drive drive) {
        this.drive = drive;
        return this;
    }
}
