/*
 * Per-listener callback that also gets the list iterator, so it can remove the current entry.
 */
package com.bravavo.mercury.ui.activities.filemanager.drive;

import java.lang.ref.WeakReference;
import java.util.Iterator;

interface ListenerAction {
    void apply(Iterator<WeakReference<TransferListener>> iterator, TransferListener listener);
}
