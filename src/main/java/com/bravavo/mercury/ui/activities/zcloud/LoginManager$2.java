package com.bravavo.mercury.ui.activities.zcloud;

 class LoginManager$2 implements Runnable {
    final LoginManager manager;

    LoginManager$2(LoginManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        // Ends the social login lockout so later calls are accepted again.
        manager.state = LoginState.UNKOWN;
    }
};
