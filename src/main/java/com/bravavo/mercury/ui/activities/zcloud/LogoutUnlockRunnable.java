/*
 * Posted by LoginManager.logout; when it runs 10 seconds later, it returns the manager to UNKOWN
 * so another login or logout can start.
 */
package com.bravavo.mercury.ui.activities.zcloud;

 class LogoutUnlockRunnable implements Runnable {
    final LoginManager manager;

    LogoutUnlockRunnable(LoginManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.state = LoginState.UNKOWN;
    }
};
