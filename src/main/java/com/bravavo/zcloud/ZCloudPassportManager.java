/*
 * Static entry points for account actions. Each method except the save path builds a
 * PassportRequest carrying an ApiAction and its arguments, then runs it with executeInBackground
 * and reports through the given callback. Saving goes instead through
 * ZCloudDataManager.saveObjectWith with a PassportSaveOperation.
 */
package com.bravavo.zcloud;

import com.bravavo.zcloud.callback.ConsumeCoinCallback;
import com.bravavo.zcloud.callback.EarnCoinCallback;
import com.bravavo.zcloud.callback.GetCallback;
import com.bravavo.zcloud.callback.LogInCallback;
import com.bravavo.zcloud.callback.LogOutCallback;
import com.bravavo.zcloud.callback.SaveCallback;
import com.bravavo.zcloud.callback.SignUpCallback;

import unnamed.ApiAction;
import unnamed.PassportRequest;
import unnamed.PassportSaveOperation;

public final class ZCloudPassportManager {

    private ZCloudPassportManager() {
    }

    /**
     * All saves funnel here, so they share the passport-specific save operation.
     */
    private static <T extends ZCloudPassport> void save(T object, SaveCallback callback) {
        ZCloudDataManager.saveObjectWith(object, callback, new PassportSaveOperation());
    }

    public static void consumeCoinInBackground(ZCloudPassport object, int coin,
                                               ConsumeCoinCallback callback) {
        // The coin amount travels as a plain int with the CONSUME_COIN action; earning uses the
        // same shape with EARN_COIN.
        new PassportRequest<>(ApiAction.CONSUME_COIN, object, coin).executeInBackground(callback);
    }

    public static void earnCoinInBackground(ZCloudPassport object, int coin,
                                            EarnCoinCallback callback) {
        new PassportRequest<>(ApiAction.EARN_COIN, object, coin).executeInBackground(callback);
    }

    public static void getInfoInBackground(ZCloudPassport passport,
                                           GetCallback<ZCloudPassport> callback) {
        new PassportRequest<>(ApiAction.INFO, passport).executeInBackground(callback);
    }

    /**
     * Takes the same passport argument as getInfoInBackground, but APP_USER_INFO answers with a
     * ZCloudUser rather than a passport.
     */
    public static void getInfoWithAppInBackground(ZCloudPassport passport,
                                                  GetCallback<ZCloudUser> callback) {
        new PassportRequest<>(ApiAction.APP_USER_INFO, passport).executeInBackground(callback);
    }

    public static void link(String authData, String type, ZCloudUser object, SaveCallback callback) {
        // Arguments go to the request in the order authData, type, user.
        new PassportRequest<>(ApiAction.LINK_USER, authData, type, object)
                .executeInBackground(callback);
    }

    public static void logInInBackground(String userName, String password,
                                         LogInCallback<ZCloudPassport> callback) {
        new PassportRequest<>(ApiAction.LOGIN, userName, password).executeInBackground(callback);
    }

    public static void logOutInBackground(ZCloudPassport object, LogOutCallback callback) {
        // Logout passes the passport to LOGOUT; no local state is cleared in this class.
        new PassportRequest<>(ApiAction.LOGOUT, object).executeInBackground(callback);
    }

    public static void saveInBackground(ZCloudPassport object) {
        saveInBackground(object, null);
    }

    public static void saveInBackground(ZCloudPassport object, SaveCallback callback) {
        save(object, callback);
    }

    public static void signUpInBackground(ZCloudPassport passport, SignUpCallback callback) {
        new PassportRequest<>(ApiAction.SIGN_UP, passport).executeInBackground(callback);
    }

    public static void unlink(ZCloudUser passport, SaveCallback callback) {
        // Unlinking takes only the user, with no auth type, under UNLINK_USER.
        new PassportRequest<>(ApiAction.UNLINK_USER, passport)
                .executeInBackground(callback);
    }
}
