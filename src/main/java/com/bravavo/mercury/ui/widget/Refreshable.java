/*
 * One-method contract for objects that can be asked to reload.
 */
package com.bravavo.mercury.ui.widget;

public interface Refreshable {

    void refresh();
}
