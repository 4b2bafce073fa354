/*
 * Stand-in for Google Play services (not served by any reachable registry), a sign-in and fitness
 * service: a client that connects at once, on the main thread, and a Fit config API that succeeds.
 */
package com.google.android.gms.common;

public class ConnectionResult {
    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "ConnectionResult{errorCode=" + errorCode + "}";
    }
}
