/*
 * Writes each command's URL at info level, and its method name and body at debug level, under the
 * dispatcher's log tag.
 */
package unnamed;

import app.leap.LeapLog;

class RequestLogger {
    /**
     * Maps Volley method codes 0 to 3 to GET, POST, PUT and DELETE; any other code, such as 7 for
     * PATCH, logs as "Unexpected Method".
     */
    String httpMethodName(int methodCode) {
        String name;
        switch(methodCode) {
            case 0:
                name = "GET";
                break;
            case 1:
                name = "POST";
                break;
            case 2:
                name = "PUT";
                break;
            case 3:
                name = "DELETE";
                break;
            default:
                name = "Unexpected Method";
        }

        return name;
    }

    String orEmptyParams(String params) {
        // A null body prints as "Empty Params"; an empty string is printed as is.
        if (params == null) {
            return "Empty Params";
        } else {
            return params;
        }
    }

    void logRequest(Command command) {
        LeapLog.logger.logInfo(RequestDispatcher.logTag, "[Url] " + command.getUrl());
        LeapLog.logDebug(RequestDispatcher.logTag, "[Method] " + httpMethodName(command.getHttpMethod()));
        LeapLog.logDebug(RequestDispatcher.logTag, "[Params] " + orEmptyParams(command.getName()));
    }
}
