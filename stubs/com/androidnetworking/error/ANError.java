// Stand-in (see AndroidNetworking): why a request failed.
package com.androidnetworking.error;

public class ANError extends Exception {

    /**
     * Keeps only the cause; the library's ANError also carries an error code, body and detail.
     */
    public ANError(Throwable cause) {
        super(cause);
    }
}
