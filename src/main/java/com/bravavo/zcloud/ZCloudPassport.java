/*
 * Represents a signed-in account and keeps one current passport in a static field mirrored by the
 * private file currentPassport. getCurrentPassport returns the cached instance or lazily rebuilds
 * it from that file; saveAsCurrent and the server update paths write it back, and
 * clearCurrentPassport drops both the field and the file. The session token and the isNew flag are
 * pulled out of incoming JSON into plain fields, and toJsonForSave adds back only the token.
 */
package com.bravavo.zcloud;

import android.text.TextUtils;

import com.bravavo.zcloud.utils.FileUtils;
import com.bravavo.zcloud.utils.FileUtils.FileHandle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ObjectEncoder;

@ZCloudClassName("_Passport")
public class ZCloudPassport extends AbstractUser {

	private static ZCloudPassport					currentPassport;
	private static final List<String>	reservedKeys			= new ArrayList<String>(Arrays.asList("sessionToken",
																	"password", "isNew"));
	private String							sessionToken;
	private String							password;
	private boolean							newAccount;
	/**
	 * True once this instance has been made current and written to disk, or read back from it.
	 */
	private boolean						saved							= false;

	static void clearCurrentPassport() {
		ZCloudConfig.checkInitialized();
		if (currentPassport != null) {
			// The old instance is also marked unsaved and loses its token, so isAuthenticated
			// turns false for anyone still holding it.
			currentPassport.saved = false;
			currentPassport.sessionToken = null;
		}

		currentPassport = null;
		FileUtils.absoulte(ZCloudConfig.getPrivateDir(), "currentPassport")
				.delete();

	}

	static void forgetCurrentPassport() {
		// Unlike clearCurrentPassport, this keeps the file, so the next getCurrentPassport reloads
		// it.
		currentPassport = null;
	}

	public static <T extends ZCloudPassport> ZCloudPassport getCurrentPassport() {
		return getCurrentPassport(null);
	}

	public synchronized static <T extends ZCloudPassport> T getCurrentPassport(Class<T> subClass) {
		ZCloudConfig.checkInitialized();
		if (currentPassport != null) {
			return (T) currentPassport;
		}

		FileHandle currentPassportFile = FileUtils.absoulte(
				ZCloudConfig.getPrivateDir(), "currentPassport");

		if (currentPassportFile.exist()) {
			JSONObject jsonObject = currentPassportFile.readJSONObject();
			// An unreadable or empty file leaves no current passport, and the file is read again
			// on the next call.
			if (jsonObject == null || jsonObject.length() == 0) {
				currentPassport = null;
			} else {

				ZCloudPassport passport = null;

				if (subClass != null) {
					passport = (T) (ZCloudInstallation.create(subClass));
				} else {
					passport = create(ZCloudPassport.class);
				}

				passport.applyJson(jsonObject);
				passport.saved = true;
				currentPassport = passport;
			}
		}

		return (T) currentPassport;
	}

	/**
     * 获取密码
     */
    public String getPassword() {
        return password;
    }

	@Override
	void fromJson(JSONObject jsonObject, boolean completeData) {
		if (jsonObject.has("sessionToken")) {
			try {
				sessionToken = jsonObject.getString("sessionToken");
				// Removing the token keeps it out of the parent's field data, and this mutates the
				// caller's JSON object; a malformed value is ignored.
				jsonObject.remove("sessionToken");
			} catch (JSONException e) {
			}
		}

		if (jsonObject.has("isNew")) {
			try {
				newAccount = jsonObject.getBoolean("isNew");
				jsonObject.remove("isNew");
			} catch (JSONException e) {
			}
		}
		super.fromJson(jsonObject, completeData);

	}

	@Override
	void setAnonymous(boolean anonymous) {
		if (anonymous && isSaved()) {
			clearCurrentPassport();
		}
	}

	@Override
	void mergeJson(JSONObject jsonObject) {
		super.applyJson(jsonObject);
		// Merged data marks the account as new and makes it the current, saved passport.
		newAccount = true;
		saveAsCurrent();
	}

	@Override
	JSONObject toJsonForSave(ObjectEncoder encoder) {
		JSONObject result = super.toJsonForSave(encoder);
		try {
			if (!TextUtils.isEmpty(sessionToken)) {
				result.put("sessionToken", sessionToken);
			}

			return result;
		} catch (JSONException e) {
			throw new RuntimeException(
					"could not encode value for key: sessionToken");
		}
	}

	@Override
	void updateFromJson(JSONObject jsonObject) {
		// method overrides super to add behavior of disk synchronization
		applyServerData(jsonObject);
		saveAsCurrent();
	}

	boolean isSaved() {
		return saved;
	}

	void saveAsCurrent() {
		synchronized (ZCloudPassport.class) {
			if (isTransient()) {
				throw new IllegalArgumentException(
						"Cannot save a ZCloudPassport until it has been signed up. Call signUp first.");
			}
			// An instance not yet saved first clears whatever passport is current, together with
			// its file.
			if (!isSaved()) {
				clearCurrentPassport();
			}

			currentPassport = this;
			saved = true;
			saveToDisk("currentPassport");

		}
	}

	@Override
	boolean isKnownField(String key) {
		return this.getReservedKeys().contains(key) || super.isKnownField(key);
	}

	public String getEmail() {
		return getString("email");
	}

	public String getSessionToken() {
		return sessionToken;
	}

	public String getUserName() {
		return getString("username");
	}

	public boolean isAuthenticated() {
		ZCloudPassport currentPassport = getCurrentPassport();
		// True only for an instance that still holds a token and whose object id matches the
		// current passport's; for example, a copy with the same id but a null token is not
		// authenticated.
		return sessionToken != null
				&& currentPassport != null
				&& getObjectId() != null
				&& getObjectId().equals(
						currentPassport.getObjectId());
	}

	public boolean isNew() {
		return newAccount;
	}

	@Override
	List<String> getReservedKeys() {
		return reservedKeys;
	}

	public void setEmail(String email) {
		put("email", email);
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setUserName(String userName) {
		put("username", userName);
	}

}
