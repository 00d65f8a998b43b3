/*
 * Posted by LoginManager.login; when it runs 15 seconds later, it returns the manager to UNKOWN so
 * another login or logout can start.
 */
package com.bravavo.mercury.ui.activities.zcloud;

 class LoginUnlockRunnable implements Runnable {
    final LoginManager manager;

    LoginUnlockRunnable(LoginManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.state = LoginState.UNKOWN;
    }
};
