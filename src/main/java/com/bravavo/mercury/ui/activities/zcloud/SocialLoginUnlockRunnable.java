/*
 * Posted by LoginManager.loginSocial; when it runs 15 seconds later, it returns the manager to
 * UNKOWN so another login or logout can start.
 */
package com.bravavo.mercury.ui.activities.zcloud;

 class SocialLoginUnlockRunnable implements Runnable {
    final LoginManager manager;

    SocialLoginUnlockRunnable(LoginManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.state = LoginState.UNKOWN;
    }
};
