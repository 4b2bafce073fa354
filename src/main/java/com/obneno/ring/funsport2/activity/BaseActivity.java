/*
 * Base for the app's activities: onCreate sets the layout from getResourceId(), binds views with
 * ButterKnife and only then calls init(), so subclasses can use bound views inside init().
 * sendRequest subscribes an Rx Observable on the io scheduler and delivers its items and errors to
 * an ApiManager.HttpCallback on the main thread. The view binding is released again in onDestroy.
 */
package com.obneno.ring.funsport2.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.obneno.ring.funsport2.http.ApiManager;
import com.obneno.ring.funsport2.http.SMSApiManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Sets the layout from getResourceId(), binds the views, then calls init(). Requests run off the
 * main thread and report back on it.
 */
public abstract class BaseActivity extends FragmentActivity {
    private Unbinder unbinder;

    protected abstract int getResourceId();

    protected abstract void init();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResourceId());
        // Binding has to follow setContentView, because ButterKnife looks the views up in the
        // layout that was just set.
        unbinder = ButterKnife.bind(this);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    /**
     * Each item the Observable emits reaches callback.onSuccess, so a single Retrofit call gives
     * exactly one success. An error ends the stream and goes to onError, and completion itself is
     * ignored.
     */
    public <T> void sendRequest(Observable<T> observable, final ApiManager.HttpCallback<T> callback) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<T>() {
                    @Override
                    public void onNext(T result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    /**
     * This accepts the SMS callback because SMSApiManager.HttpCallback extends
     * ApiManager.HttpCallback, so the request takes the same path.
     */
    public <T> void sendSMSRequest(Observable<T> observable, SMSApiManager.HttpCallback<T> callback) {
        sendRequest(observable, callback);
    }
}
