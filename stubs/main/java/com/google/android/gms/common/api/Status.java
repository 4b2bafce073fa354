/*
 * Stand-in for Google Play services (not served by any reachable registry), a sign-in and fitness
 * service: a client that connects at once, on the main thread, and a Fit config API that succeeds.
 */
package com.google.android.gms.common.api;

public class Status {
    public static final Status RESULT_SUCCESS = new Status(0);

    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public boolean isSuccess() {
        return statusCode <= 0;
    }
}
