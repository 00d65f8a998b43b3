package com.bravavo.mercury.ui.activities.zcloud;

 class LoginManager$3 implements Runnable {
    final LoginManager manager;

    LoginManager$3(LoginManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        // Ends the logout lockout so later calls are accepted again.
        manager.state = LoginState.UNKOWN;
    }
};
