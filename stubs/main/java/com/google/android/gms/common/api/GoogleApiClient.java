/*
 * Stand-in for Google Play services (not served by any reachable registry), a sign-in and fitness
 * service: a client that connects at once, on the main thread, and a Fit config API that succeeds.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle bundle);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    /** The client each activity auto-manages; an activity manages one at most. */
    private static final WeakHashMap<FragmentActivity, GoogleApiClient> managed = new WeakHashMap<>();

    private final List<ConnectionCallbacks> callbacks;
    private final FragmentActivity autoManageActivity;
    private boolean connected;

    private GoogleApiClient(Builder builder) {
        callbacks = new ArrayList<>(builder.callbacks);
        autoManageActivity = builder.autoManageActivity;
    }

    public void connect() {
        // Always succeeds: callbacks get onConnected on the main thread with a null bundle, and no
        // failure listener is ever called, whereas a real connection can fail.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                connected = true;
                for (ConnectionCallbacks callback : callbacks) callback.onConnected(null);
            }
        });
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public void stopAutoManage(FragmentActivity activity) {
        if (autoManageActivity != activity || managed.get(activity) != this) {
            throw new IllegalStateException("not auto-managed by this activity");
        }
        managed.remove(activity);
    }

    public static class Builder {
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
        private FragmentActivity autoManageActivity;

        public Builder(Context context) {
        }

        public Builder addApi(Api api) {
            return this;
        }

        public Builder addScope(Scope scope) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callback) {
            callbacks.add(callback);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        /**
         * Only records the activity; the real client also connects and disconnects with the
         * activity's lifecycle.
         */
        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            autoManageActivity = activity;
            return this;
        }

        public GoogleApiClient build() {
            if (autoManageActivity != null && managed.containsKey(autoManageActivity)) {
                throw new IllegalStateException("Already managing a GoogleApiClient with id 0");
            }
            GoogleApiClient client = new GoogleApiClient(this);
            if (autoManageActivity != null) managed.put(autoManageActivity, client);
            return client;
        }
    }
}
