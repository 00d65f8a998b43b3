// Stand-in for the Microsoft Live SDK (not served by any registry): a failed REST call.
package com.microsoft.live;

public class LiveOperationException extends Exception {
    public LiveOperationException(String message, Throwable cause) {
        super(message, cause);
    }
}
