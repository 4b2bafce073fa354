/*
 * Stand-in for Google Play services (not served by any reachable registry), a sign-in and fitness
 * service: a client that connects at once, on the main thread, and a Fit config API that succeeds.
 */
package com.google.android.gms.common.api;

/** A result that is already there: the callback gets it as soon as it is set. */
public class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        callback.onResult(result);
    }
}
