/*
 * Combines the support action-mode callback and the selection events in one type.
 */
package com.bravavo.mercury.utils.actionmode;

import android.support.v7.view.ActionMode;

public interface ActionModeCallback extends ActionMode.Callback, SelectionListener {
}
