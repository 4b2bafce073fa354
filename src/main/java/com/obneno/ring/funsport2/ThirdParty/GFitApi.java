/*
 * Connects the app to Google Fit through a GoogleApiClient and mirrors the connection state into
 * shared preferences and a broadcast. The constructor prepares one builder with the Fit APIs, the
 * scopes and this object as both callback listeners. init() or start() then builds a client from
 * that builder and connects it; start() first ties the client to the hosting MainActivity's
 * lifecycle. Each of the three connection callbacks writes the 'enable_google_fit' preference (2
 * when connected, 0 otherwise) and sends the same value in a 'conn_state' extra. disable() does
 * the same with 0 once Google Fit access is turned off.
 */
package com.obneno.ring.funsport2.ThirdParty;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.Fitness;
import com.obneno.ring.funsport2.activity.MainActivity;
import com.obneno.ring.funsport2.utils.SPUtils;

public class GFitApi implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    
    public static final String TAG = GFitApi.class.getSimpleName();
    public static final boolean DEBUG = true;

    // ================================================================================

    private GoogleApiClient.Builder mBuilder;
    /**
     * Null until init() or start() builds it; connect() and disable() do nothing while it is null.
     */
    private GoogleApiClient mClient = null;

    private MainActivity mActivity;
    private Context mContext;
    
    /**
     * The context must be a MainActivity, since it is cast to one and the cast throws
     * ClassCastException otherwise; the builder is prepared here so init() and start() only have
     * to build.
     */
    public GFitApi(Context context) {
        if (DEBUG) Log.i(TAG, "GFitApi()");

        mContext = context;
        mActivity = (MainActivity) context;

        initBuilder();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        if (DEBUG) Log.i(TAG, "onConnected()");

        // Stores 2 and broadcasts the same value, so readers of the preference and receivers of
        // the broadcast see the same connected state.
        SPUtils.put(mContext, "enable_google_fit", 2);

        Intent intent = new Intent("com.yoho.ring.bluetooth.le.ACTION_GOOGLE_FIT_CONNECTION_STATE");
        intent.putExtra("conn_state", 2);
        mContext.sendBroadcast(intent);
    }

    @Override
    public void onConnectionSuspended(int i) {
        if (DEBUG) Log.i(TAG, "onConnectionSuspended()");

        // A suspension is recorded as 0, the same as a failure or a disable, so the preference and
        // the broadcast only tell connected (2) from not connected (0).
        SPUtils.put(mContext, "enable_google_fit", 0);

        Intent intent = new Intent("com.yoho.ring.bluetooth.le.ACTION_GOOGLE_FIT_CONNECTION_STATE");
        intent.putExtra("conn_state", 0);
        mContext.sendBroadcast(intent);

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        if (DEBUG) Log.i(TAG, "onConnectionFailed() - " + connectionResult.toString());

        SPUtils.put(mContext, "enable_google_fit", 0);

        Intent intent = new Intent("com.yoho.ring.bluetooth.le.ACTION_GOOGLE_FIT_CONNECTION_STATE");
        intent.putExtra("conn_state", 0);
        mContext.sendBroadcast(intent);

        if (connectionResult.getErrorCode() == 13) {
        }
    }
    
    // ================================================================================
    
    private void initBuilder() {
        
        mBuilder = new GoogleApiClient.Builder(mContext);

        // Every client built from this builder asks for the sensors, recording, history, goals and
        // config Fit APIs. It also requests read and write scopes for activity and location data
        // and a write scope for body data, and reports back to this object.
        mBuilder.
                addApi(Fitness.SENSORS_API).
                addApi(Fitness.RECORDING_API).
                addApi(Fitness.HISTORY_API).
                addApi(Fitness.GOALS_API).
                addApi(Fitness.CONFIG_API).
                addScope(new Scope("https://www.googleapis.com/auth/fitness.activity.read")).
                addScope(new Scope("https://www.googleapis.com/auth/fitness.location.read")).
                addScope(new Scope("https://www.googleapis.com/auth/fitness.activity.write")).
                addScope(new Scope("https://www.googleapis.com/auth/fitness.body.write")).
                addScope(new Scope("https://www.googleapis.com/auth/fitness.location.write")).
                addConnectionCallbacks(this).
                addOnConnectionFailedListener(this);
    }
    
    // ================================================================================
    
    public void init() {
        // Builds without auto-management, so the client is connected here and left for the caller
        // to disconnect.
        mClient = mBuilder.build();
        connect();
    }
    
    public void start() {
        try {
            // Auto-management makes the activity connect the client as it starts and disconnect it
            // as it stops.
            mBuilder.enableAutoManage(mActivity, this);
            mClient = mBuilder.build();
            connect();
        } catch (IllegalStateException e) {
            // An IllegalStateException from enabling auto-management or building is shown to the
            // user as a long toast instead of propagating.
            Toast.makeText(mContext, "Please re-startMainActivity app to login Google Fit.", Toast.LENGTH_LONG).show();
        }
    }

    public void connect() {
        // Connecting an already connected client is skipped, and calling this before any client is
        // built does nothing.
        if (mClient != null && !mClient.isConnected()) {
            mClient.connect();
        }
    }
    
    public void disable() {
        if (mClient != null && mClient.isConnected()) {
            // disableFit needs a connected client, which is why it is only requested inside the
            // isConnected check; the callback runs when the request completes.
            PendingResult<Status> pendingResult = Fitness.ConfigApi.disableFit(mClient);
            pendingResult.setResultCallback(new ResultCallback<Status>() {
                @Override
                public void onResult(@NonNull Status status) {
                    // A failed status changes nothing: the preference, the client and the
                    // broadcast state are left as they were.
                    if(status.isSuccess()) {
                        if (DEBUG) Log.i(TAG, "disableFit() - isSuccess");

                        SPUtils.put(mContext, "enable_google_fit", 0);

                        try {
                            // Auto-management is stopped before disconnecting so the activity does
                            // not connect the client again when it next starts.
                            mClient.stopAutoManage(mActivity);
                        } catch (IllegalStateException e) {
                            // auto-manage was not enabled; nothing to stop
                        } finally {
                            mClient.disconnect();
                        }

                        Intent intent = new Intent("com.yoho.ring.bluetooth.le.ACTION_GOOGLE_FIT_CONNECTION_STATE");
                        intent.putExtra("conn_state", 0);
                        mContext.sendBroadcast(intent);
                    }
                }
            });
        }
    }
    
    private void insertDataToGoogleFit() {
        
    }
}
