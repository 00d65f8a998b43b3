/*
 * Process-wide singleton that records account data on login and clears it on logout. The state
 * field works as a time-based lock. Each entry point returns at once unless the state is UNKOWN,
 * then sets LOGIN or LOGOUT and posts a runnable that resets it to UNKOWN after a fixed delay.
 * Repeated taps within that window are therefore ignored. Both login paths store the account prefs
 * and tokens first, and only then start sync services.
 */
package com.bravavo.mercury.ui.activities.zcloud;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.bravavo.mercury.preferences.PreferenceManager2;
import com.bravavo.mercury.preferences.SpeedDialPrefs;
import com.bravavo.mercury.providers.ReadingListDatabaseHelper;
import com.bravavo.mercury.utils.cloud.AccessTokenStore;
import com.bravavo.mercury.utils.cloud.CloudApi;
import com.bravavo.mercury.utils.cloud.SyncUtils;
import com.bravavo.mercury.utils.db.ItemQueries;
import com.bravavo.mercury.utils.db.ProviderChangeHandler;
import com.bravavo.mercury.utils.icon.SpeedDialManager;

import org.json.JSONObject;

public final class LoginManager {
    private static LoginManager instance = new LoginManager();
    
    /**
     * UNKOWN means unlocked. Only the unlock runnables set it back, and they do so outside the
     * synchronized methods.
     */
    LoginState state = LoginState.UNKOWN;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return instance;
    }
    
    /**
     * Any exception from the four service calls is caught and printed, and if an early call
     * throws, the later calls in this method do not run.
     */
    private void initServices(Context context, RequestQueue requestQueue){
    	try {
			SyncUtils.reconnectSocket();
            SpeedDialManager.refreshThumbnails(context);
            SyncUtils.startSync(context, requestQueue);
			ProviderChangeHandler.handleUriChange(context, ReadingListDatabaseHelper.READINGLIST_URI);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

	/**
	 * Clears the cloud user data, starts ItemQueries.startSync, and resets the speed dial
	 * timestamp to empty.
	 */
	public synchronized void logout(Activity activity) {
        // Any state other than UNKOWN blocks the call, including a login still inside its
        // 15-second window.
        if (state != LoginState.UNKOWN)
            return;
        state = LoginState.LOGOUT;
        
        CloudApi.clearUserData();
        ItemQueries.startSync(activity);
        new SpeedDialPrefs(activity).setTimestamp("");
        
        // Allow another login/logout after the delay
        new Handler().postDelayed(new LogoutUnlockRunnable(this), 10*1000);
    }
    
    public synchronized void login(JSONObject json, Context context, RequestQueue requestQueue) {
    	if (state != LoginState.UNKOWN)
            return;
        state = LoginState.LOGIN;
        
        // Missing JSON fields become empty strings through optString. The email is stored as both
        // email and user name.
        PreferenceManager2.getAccountPrefs().setLoginType("email");
        PreferenceManager2.getAccountPrefs().setLoginId(json.optString("loginId"));
        PreferenceManager2.getAccountPrefs().setEmail(json.optString("email"));
        PreferenceManager2.getAccountPrefs().setUserName(json.optString("email"));
        PreferenceManager2.getAccountPrefs().setExpiration(json.optString("expiration"));
        
        CloudApi.setSyncToken(json.optString("userId"));
        AccessTokenStore.setAccessToken(json.optString("accessToken"));
        
        initServices(context, requestQueue);
        
        new Handler().postDelayed(new LoginUnlockRunnable(this), 15*1000);
    }
    
    /**
     * Unlike login, this path stores no email, and it builds a display name from the social
     * profile.
     */
    public synchronized void loginSocial(JSONObject json, String socialType, Context context, RequestQueue requestQueue){
    	if (state != LoginState.UNKOWN)
            return;
        state = LoginState.LOGIN;
        
        PreferenceManager2.getAccountPrefs().setLoginType("social");
        PreferenceManager2.getAccountPrefs().setLoginId(json.optString("loginId"));
        PreferenceManager2.getAccountPrefs().setExpiration(json.optString("expiration"));
        String userName = json.optString("userName");
        if (TextUtils.isEmpty(userName)) {
            userName = json.optString("firstName");
        }
        // The name falls back from userName to firstName. For example, "Ann" with socialType
        // "google" is stored as "Ann (google)", and if both fields are empty a null user name is
        // stored.
        String finalUserName = null;
        if (!TextUtils.isEmpty(userName)) {
            finalUserName = String.format("%s (%s)", userName, socialType);
        }
        PreferenceManager2.getAccountPrefs().setUserName(finalUserName);
        
        CloudApi.setSyncToken(json.optString("userId"));
        AccessTokenStore.setAccessToken(json.optString("accessToken"));
        
        initServices(context, requestQueue);
        
        new Handler().postDelayed(new SocialLoginUnlockRunnable(this), 15*1000);
    }
    
    public LoginState getState(){
    	return state;
    }
}
