/*
 * Checked error that carries an application error code and, separately, an HTTP status code.
 */
package as.leap.exception;

import android.text.TextUtils;

import java.io.Serializable;

public class CloudException extends Exception implements Serializable {

    /**
     * The HTTP status, set only through setStatusCode; it stays 0 otherwise.
     */
    protected int statusCode;
    protected int code;


    public CloudException(int theCode, String theMessage) {
        super(theMessage);
        this.code = theCode;
    }

    /**
     * A wrapped cause gets code -1, the same code unknownError uses.
     */
    public CloudException(Throwable cause) {
        super(cause);
        this.code = -1;
    }

    /**
     * Access the code for this error.
     *
     * @return The numerical code for this error.
     */
    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    @Override
    public String toString() {
        // Returns the bare message when it is non-empty, otherwise Throwable's default text.
        return TextUtils.isEmpty(getMessage()) ? super.toString() : getMessage();
    }

}
