package com.bravavo.mercury.ui.activities.filemanager.music;

/*
 * Contract class for identify album art
 */

class ArtRequest {

    public long trackId;
    public long albumId;

    ArtRequest(long trackId, long albumId) {
        this.trackId = trackId;
        this.albumId = albumId;
    }
}
