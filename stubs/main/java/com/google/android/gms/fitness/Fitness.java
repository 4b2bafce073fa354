/*
 * Stand-in for Google Play services (not served by any reachable registry), a sign-in and fitness
 * service: a client that connects at once, on the main thread, and a Fit config API that succeeds.
 */
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class Fitness {
    public static final Api SENSORS_API = new Api();
    public static final Api RECORDING_API = new Api();
    public static final Api HISTORY_API = new Api();
    public static final Api GOALS_API = new Api();
    public static final Api CONFIG_API = new Api();

    public static final ConfigApi ConfigApi = new ConfigApi();

    public static class ConfigApi {
        public PendingResult<Status> disableFit(GoogleApiClient client) {
            return new PendingResult<>(client.isConnected() ? Status.RESULT_SUCCESS : new Status(4));
        }
    }
}
