/*
 * Wraps one installation in a command and turns that command into a request and a response. The
 * constructor checks the installation against the command type. execute then starts one task per
 * type: save, fetch, list of all installations, lookup by installation id, or delete. Each task
 * gets this command. processResponse turns the JSON reply into either result or error.
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONObject;

import app.leap.Installation;
import as.leap.callback.Handler;
import as.leap.exception.ErrorFactory;
import as.leap.exception.CloudException;
import as.leap.utils.CommonUtils;
import as.leap.utils.ValidationUtils;

public class InstallationCommand<T extends Installation> extends Command {

    private T installation;

    public InstallationCommand(CommandType commandType, T installation) {
        super(commandType);
        this.installation = installation;
        validateInstallation();
    }

    /**
     * The installation must be non-empty for every type but find. An objectId is needed only by
     * fetch and delete. A save must also pass the installation's own checkSaveable.
     */
    private void validateInstallation() {
        if (!isFind()) {
            validateObject();
        }
        if (!(isFind() || isSave() || isGetInstall())) {
            validateObjectId();
        }
        if (isSave()) {
            installation.checkSaveable();
        }
    }

    private void validateObject() {
        ValidationUtils.requireNonEmpty(installation, "Object");
    }

    private void validateObjectId() {
        if (TextUtils.isEmpty(installation.getObjectId())) {
            throw ErrorFactory.unsavedObjectError();
        }
    }

    @Override
    String getName() {
        // Only commands whose method code is not 0 send a body: the installation as JSON, with
        // pointers encoded by PointerEncoder.
        if (getHttpMethod() != 0) {
            return CommonUtils.toStringOrNull(installation.toJson(PointerEncoder.getInstance()));
        }
        return null;
    }

    @Override
    public void execute(Handler handler) {
        // A save runs only when checkConnection returns true.
        if (isSave() && checkConnection(installation, handler)) {
            SaveTask<T> task = new SaveTask<>(installation, this, handler);
            task.execute();
        } else if (isFetch()) {
            ObjectFetchTask<T> task = new ObjectFetchTask<>(installation, this, handler);
            task.execute();
        } else if (isFind()) {
            ListFetchTask<T> task = new ListFetchTask<>("_Installation", this, handler);
            task.execute();
        } else if (isGetInstall()) {
            // The lookup by installation id fills a new Installation, not the held one.
            ObjectFetchTask<Installation> task = new ObjectFetchTask<>(new Installation(), this, handler);
            task.execute();
        } else if (isDelete()) {
            ObjectMarkTask task = new ObjectMarkTask(installation, this, handler);
            task.execute();
        }
    }

    @Override
    void processResponse(JSONObject jsonObject) throws CloudException {
        error = ValidationUtils.parseError(jsonObject);
        // A reply with number 0 and no parsed error means nothing matched. Saves and deletes then
        // report a not-found error.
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
        String url = getOsVersion() + "installations";
        // For example, a fetch for objectId "abc" appends "/abc". An unsaved install-id lookup
        // appends "/installId/" and the installation id.
        if (isFind() || TextUtils.isEmpty(installation.getObjectId())) {
            if (isGetInstall()) {
                url = url + "/installId/" + installation.getInstallationId();
            }
        } else {
            url = url + "/" + installation.getObjectId();
        }
        return url;
    }

    @Override
    int getHttpMethod() {
        // Reads use 0. A save without an objectId uses 1, a delete uses 3, and any other save uses
        // 2.
        if (isFetch() || isFind() || isGetInstall()) {
            return 0;
        } else if(isSave() && TextUtils.isEmpty(installation.getObjectId())) {
            return 1;
        } else if (isDelete()) {
            return 3;
        } else {
            return 2;
        }
    }
}
