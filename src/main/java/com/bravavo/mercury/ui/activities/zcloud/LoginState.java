/*
 * Lock states for LoginManager, where only UNKOWN lets a login or logout start.
 */
package com.bravavo.mercury.ui.activities.zcloud;

public enum LoginState {

    UNKOWN,
    LOGIN,
    LOGOUT;
}
