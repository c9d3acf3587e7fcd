// Stand-in for Fast Android Networking's request failure (com.androidnetworking.error.ANError).
package com.androidnetworking.error;

public class ANError extends Exception {

    private final int errorCode;
    private final String errorBody;
    private final String errorDetail;

    /** No answer came (connection refused, time-out, bad URL): code 0. */
    public ANError(Throwable cause) {
        super(cause);
        this.errorCode = 0;
        this.errorBody = null;
        this.errorDetail = "connectionError";
    }

    /** The server answered with a status outside 2xx. */
    public ANError(int errorCode, String errorBody) {
        super("HTTP " + errorCode);
        this.errorCode = errorCode;
        this.errorBody = errorBody;
        this.errorDetail = "responseFromServerError";
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorBody() {
        return errorBody;
    }

    public String getErrorDetail() {
        return errorDetail;
    }
}
