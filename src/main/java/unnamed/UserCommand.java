/*
 * Builds, validates and dispatches user account requests for one User, from sign-up, login and
 * become through save, delete, fetch, find, reset and verification emails, password checks,
 * username validation and password changes. The constructor captures the user's session token and
 * runs type-specific checks, throwing before any request exists. getName, getUrl, getHttpMethod
 * and buildHeaders describe the request, and execute picks the background task that sends it.
 * processResponse turns the reply into a result or an error, adding not-found errors for saves and
 * deletes that reported zero affected items.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.leap.BaseObject;
import app.leap.Encryptor;
import app.leap.Installation;
import app.leap.LeapLog;
import app.leap.User;
import as.leap.callback.Handler;
import as.leap.exception.ErrorFactory;
import as.leap.exception.CloudException;
import as.leap.external.crypto.core.CryptoException;
import as.leap.utils.CommonUtils;
import as.leap.utils.ValidationUtils;

public class UserCommand extends Command {

    private User user;
    private String sessionToken;
    private static final String logTag = UserCommand.class.getName();

    public UserCommand(CommandType commandType, User user) {
        super(commandType);
        this.user = user;
        // The token is captured once. A become request uses this copy, while buildHeaders reads
        // the user's current token for every other type.
        this.sessionToken = user == null ? null : user.getSessionToken();
        validate();
    }

    private void validateSessionToken() {
        if (TextUtils.isEmpty(sessionToken)) {
            throw ErrorFactory.signupRequiredError();
        }
    }

    private void validateCredentials() {
        ValidationUtils.requireNonEmpty(user.getUsernameField(), "Username");
        // The password check reads getDecodedUsername, the same getter that getName uses for the
        // "password" field.
        ValidationUtils.requireNonEmpty(user.getDecodedUsername(), "Password");
    }

    private void validateNotSignedUp() {
        if (!TextUtils.isEmpty(user.getObjectId())) {
            throw new IllegalArgumentException("Cannot sign up a user that has already signed up.");
        }
    }

    private void validateEmail() {
        ValidationUtils.requireNonEmpty(user.getEmail(), "Email");
    }

    private void validateUser() {
        ValidationUtils.requireNonEmpty(user, "User");
    }

    private void validateUserId() {
        if (TextUtils.isEmpty(user.getObjectId())) {
            throw ErrorFactory.unsavedObjectError();
        }
    }

    private void validateSignedIn() {
        if (!user.isAuthenticated()) {
            throw ErrorFactory.signupRequiredError();
        }
    }

    private void validateObject(BaseObject object) {
        ValidationUtils.requireNonEmpty(object, "Object");
    }

    private void validateObjectId(BaseObject object) {
        if (TextUtils.isEmpty(object.getObjectId())) {
            throw ErrorFactory.unsavedObjectError();
        }
    }

    /**
     * Types are tested in order and only the first match is checked. Types with no branch, such as
     * find, skip validation entirely. Become checks only the captured token, so its user may be
     * null.
     */
    void validate() {
        if (isSignUp()) {
            validateUser();
            validateCredentials();
            validateNotSignedUp();
        } else if (isLogin()) {
            validateUser();
            // A login with any auth types skips the username and password checks.
            if (user.getAuthTypes().isEmpty()) {
                validateCredentials();
            }
        } else if (isSave() || isDelete()) {
            validateUser();
            validateSignedIn();
            if (isSave()) {
                // A save must also pass the user's own saveable check after authentication.
                user.checkSaveable();
            }
        } else if (isFetch()) {
            validateUser();
            validateUserId();
        } else if (isRequest()) {
            validateEmail();
        } else if (isBecome()) {
            validateSessionToken();
        } else if (isCheckPassword()) {
            validateCredentials();
        } else if (isValidateUsername()) {
            ValidationUtils.requireNonEmpty(user.getUsernameField(), "Username");
        } else if (isChangePassword()) {
            validateObject(user);
            validateObjectId(user);
        }
    }

    @Override
    String getName() {
        JSONObject json = new JSONObject();
        String name = null;
        // No body is built for method codes 3 and 0, so fetch, become, find, delete and a login
        // without auth types all return null here.
        if (getHttpMethod() != 3 && getHttpMethod() != 0) {
            if (isRequest()) {
                try {
                    json.put("email", user.getEmail());
                } catch (JSONException e) {
                    throw ErrorFactory.encodeError("email", e);
                }
            } else if (isSignUp()) {
                // Sign-up sends the user's JSON plus a freshly generated encrypted key, the
                // password value and a one-element array holding the current installation id. A
                // key generation failure is wrapped in a RuntimeException.
                json = user.toJson(PointerEncoder.getInstance());
                try {
                    Encryptor.INSTANCE.generateKey(user.getType());
                    json.put("masterKey", Encryptor.INSTANCE.getEncryptedKeyBase64());
                } catch (CryptoException e) {
                    throw new RuntimeException(e);
                } catch (JSONException e) {
                    throw ErrorFactory.encodeError("masterKey", e);
                }
                try {
                    json.put("password", user.getDecodedUsername());
                } catch (JSONException e) {
                    throw ErrorFactory.encodeError("password", e);
                }
                JSONArray installationIds = new JSONArray();
                installationIds.put(Installation.getCurrentId());
                try {
                    json.put("installationIds", installationIds);
                } catch (JSONException e) {
                    throw ErrorFactory.encodeError("installationIds", e);
                }
            } else if (isLogin()) {
                json = user.toJson(PointerEncoder.getInstance());
                JSONArray installationIds = new JSONArray();
                installationIds.put(Installation.getCurrentId());
                try {
                    json.put("installationIds", installationIds);
                } catch (JSONException e) {
                    throw ErrorFactory.encodeError("installationIds", e);
                }
            } else if(isCheckPassword()) {
                try {
                    json.put("username", user.getUsernameField());
                } catch (JSONException e) {
                    throw ErrorFactory.encodeError("username", e);
                }

                try {
                    json.put("password", user.getDecodedUsername());
                } catch (JSONException e) {
                    throw ErrorFactory.encodeError("password", e);
                }
            } else if(isValidateUsername()) {
                try {
                    json.put("username", user.getUsernameField());
                } catch (JSONException e) {
                    throw ErrorFactory.encodeError("username", e);
                }
            } else if (isChangePassword()) {
                // When the encryptor has no key yet, it is seeded from the current user's master
                // key if one exists. The encrypted key is then updated for the user's type.
                if (!Encryptor.INSTANCE.hasKey()) {
                    User currentUser = User.getCurrentUser();
                    if (currentUser != null) {
                        String masterKey = currentUser.getMasterKey();
                        if (masterKey != null) {
                            Encryptor.INSTANCE.setSessionKey(masterKey);
                        }
                    }
                }
                try {
                    Encryptor.INSTANCE.updateEncryptedKey(user.getType());
                } catch (CryptoException e) {
                    throw new RuntimeException(e);
                }
                String masterKey = Encryptor.INSTANCE.getEncryptedKeyBase64();
                try {
                    json.put("masterKey", masterKey);
                } catch( JSONException e) {
                    throw ErrorFactory.encodeError("masterKey", e);
                }
                try {
                    json.put("password", user.getDecodedUsername());
                } catch (JSONException e) {
                    throw ErrorFactory.encodeError("password", e);
                }
            } else {
                // Any other type with a body, such as save, sends the user's full JSON.
                json = user.toJson(PointerEncoder.getInstance());
            }

            name = CommonUtils.toStringOrNull(json);
        }
        return name;
    }

    //need sessionToken for api header
    @Override
    Map<String, String> buildHeaders(Map<String, String> headers) {
        // The base headers come first. Become adds the captured token, other types add the user's
        // live token only when the user is authenticated and the token is non-empty, and otherwise
        // the request goes out without one after a log entry.
        headers = super.buildHeaders(headers);
        if (isBecome()) {
            addSessionToken(headers, sessionToken);
        } else if (user != null && user.isAuthenticated() && !TextUtils.isEmpty(user.getSessionToken())) {
            addSessionToken(headers, user.getSessionToken());
        } else {
            LeapLog.logger.logInfo(logTag, "[SessionToken] empty sessionToken");
        }
        return headers;
    }

    /**
     * Runs the background task matching this command's type.
     */
    @Override
    public void execute(Handler handler) {
        if (isSignUp()) {
            ObjectSaveTask<User> task = new ObjectSaveTask<>(user, this, handler);
            task.execute();
        } else if (isLogin()) {
            ObjectSaveTask<User> task = new ObjectSaveTask<>(user, this, handler);
            task.execute();
        } else if (isBecome()) {
            // A fresh User holding only the token is passed to the task, not the command's user.
            User me = new User();
            me.setSessionToken(sessionToken);
            ObjectSaveTask<User> fetchUserTask = new ObjectSaveTask<>(me, this, handler);
            fetchUserTask.execute();
        } else if (isRequestPasswordReset()) {
            VerifyTask<Void> task = new VerifyTask<>(this, handler);
            task.execute();
        } else if (isRequestEmailVerify()) {
            VerifyTask<Void> task = new VerifyTask<>(this, handler);
            task.execute();
        } else if (isSave() && checkConnection(user, handler)) {
            SaveTask<User> task = new SaveTask<>(user, this, handler);
            task.execute();
        } else if (isFetch()) {
            ObjectFetchTask<User> task = new ObjectFetchTask<>(user, this, handler);
            task.execute();
        } else if (isDelete()) {
            ObjectMarkTask task = new ObjectMarkTask(user, this, handler);
            task.execute();
        } else if (isFind()) {
            // Finds list objects of class "_User".
            ListFetchTask<User> task = new ListFetchTask<>("_User", this, handler);
            task.execute();
        } else if (isCheckPassword()) {
            VerifyTask<Boolean> verifyTask = new VerifyTask<>(this, handler);
            verifyTask.execute();
        } else if (isValidateUsername()) {
            VerifyTask<Boolean> validateUsernameTask = new VerifyTask<>(this, handler);
            validateUsernameTask.execute();
        } else if (isChangePassword()) {
            SaveObjectTask<User> updatedUser = new SaveObjectTask<>(user, this, handler);
            updatedUser.execute();
        }
    }

    @Override
    void processResponse(JSONObject jsonObject) throws CloudException {
        error = ValidationUtils.parseError(jsonObject);
        // A save or delete whose reply has "number" 0 and no parsed error becomes a not-found
        // error. For example, {"number":0} on a delete yields the delete-not-found error and no
        // result.
        if (jsonObject.has("number") && jsonObject.optInt("number") == 0 && error == null) {
            if (isSave()) {
                error = ErrorFactory.updateNotFoundError();
            } else if (isDelete()) {
                error = ErrorFactory.deleteNotFoundError();
            }
        }
        if (error == null) {
            result = jsonObject;
        }

        checkResponse(result, error);
    }

    @Override
    String getUrl() {
        String url = getOsVersion();
        if (isLogin()) {
            // A login without auth types puts the credentials and installation id in the query
            // string. Username and password are Uri-encoded, but the installation id is not.
            if (user.getAuthTypes().isEmpty()) {
                url = url + "login";
                String installationId = Installation.getCurrentId();
                url = url + "?username=" + Uri.encode(user.getUsernameField()) + "&password=" + Uri.encode(user.getDecodedUsername()) + "&installationId=" + installationId;
            } else {
                url = url + "users";
            }
        } else if (isRequestPasswordReset()) {
            url = url + "requestPasswordReset";
        } else if (isRequestEmailVerify()) {
            url = url + "requestEmailVerify";
        } else if (isCheckPassword()) {
            url = url + "users/checkPassword";
        } else if (isValidateUsername()) {
            url = url + "users/validate";
        } else if (isChangePassword()) {
            // The password change targets the user's own object, for example
            // classes/<className>/<objectId>.
            url = url + "classes/" + user.getClassName();
            url = url + "/" + user.getObjectId();
        } else {
            url = url + "users";
            // Modifying commands with an object id target users/<id>, become targets users/me, and
            // every other case targets users.
            if (isModifying() && !TextUtils.isEmpty(user.getObjectId())) {
                url = url + "/" + user.getObjectId();
            } else if (isBecome()) {
                url = url + "/me";
            }
        }

        return url;

    }

    @Override
    int getHttpMethod() {
        // The default is 2. Fetch, become and find use 0, and delete uses 3. Sign-up gets 1. A
        // save of a user with an object id stays 2, while one without an id gets 1. A password
        // change stays 2. A login gets 0 without auth types and 1 with them.
        int httpMethod = 2;
        if (isFetch() || isBecome() || isFind()) {
            httpMethod = 0;
        } else if (isDelete()) {
            httpMethod = 3;
        } else if ((!isSave() || TextUtils.isEmpty(user.getObjectId())) && !isChangePassword()) {
            if (isLogin()) {
                //oauth
                if (user.getAuthTypes().isEmpty()) {
                    httpMethod = 0;
                } else {
                    httpMethod = 1;
                }
            } else {
                httpMethod = 1;
            }
        }
        return httpMethod;
    }
}
