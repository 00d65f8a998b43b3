package com.bravavo.mercury.utils.cloud;

/*
 * Runs when the pull returned no more data: syncs the database and
 * uploads the local changes.
 */
class PullEmptyRunnable implements Runnable {
    /**
     * Holds the listener that supplies the database manager, context and queue.
     */
    final PullResponseListener parent;

    PullEmptyRunnable(final PullResponseListener parent) {
        this.parent = parent;
    }


    @Override
    public void run() {
        // The local database is synced before local changes are uploaded.
        parent.dbManager.sync(parent.context);
        ReadingListSync.uploadLocalChanges(parent.queue, parent.context);
    }

}
