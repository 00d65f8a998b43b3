/*
 * Callback interface with one method that receives a boolean display flag.
 */
package com.bravavo.mercury.ui.widget.webview;

public abstract interface DisplayChangeListener
{
    public abstract void onDisplayChanged(boolean display);
}
