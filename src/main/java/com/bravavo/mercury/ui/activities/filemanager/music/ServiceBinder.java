/*
 * Wraps the MediaPlaybackService given at construction in a Binder, and getService returns that
 * same instance.
 */
package com.bravavo.mercury.ui.activities.filemanager.music;

import android.os.Binder;

class ServiceBinder extends Binder {

    private MediaPlaybackService service;

    public ServiceBinder(MediaPlaybackService service) {
        this.service = service;
    }

    public MediaPlaybackService getService() {
        return service;
    }
}
