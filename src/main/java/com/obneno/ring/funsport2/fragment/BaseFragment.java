/*
 * Base for the app's fragments, which must live inside MainActivity. onAttach keeps the host cast
 * as mainActivity, and onCreateView inflates getResourceId(), binds the views and calls init()
 * before returning the view. Navigation, the loading dialog and network requests all go through
 * mainActivity, so requests run off the main thread and report back on it.
 */
package com.obneno.ring.funsport2.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.MaterialDialog;
import com.obneno.ring.funsport2.R;
import com.obneno.ring.funsport2.activity.MainActivity;
import com.obneno.ring.funsport2.http.ApiManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import rx.Observable;

/**
 * Inflates getResourceId(), binds the views, then calls init(). The views stay bound until the
 * fragment is destroyed.
 */
public abstract class BaseFragment extends Fragment {
    protected static final String EXTRA = "extra";

    protected MainActivity mainActivity;
    private Unbinder unbinder;
    private MaterialDialog loadingDialog;

    protected abstract int getResourceId();

    protected abstract void init();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching this fragment to any other host throws ClassCastException here.
        mainActivity = (MainActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getResourceId(), container, false);
        // Binds against the inflated view rather than the activity, because the view is not
        // attached yet at this point.
        unbinder = ButterKnife.bind(this, view);
        init();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    /** Opens the page over the top-level page this fragment sits in, which is hidden. */
    public void pushFragment(Fragment fragment) {
        // Walks getParentFragment() upward until it reaches null; a fragment with no parent passes
        // itself.
        Fragment page = this;
        while (page.getParentFragment() != null) {
            page = page.getParentFragment();
        }
        mainActivity.pushFragment(page, fragment);
    }

    public void popFragment() {
        mainActivity.popFragment();
    }

    public void showLoadingDialog() {
        // The dialog is not cancelable, so the back key and outside taps don't close it; only
        // dismissDialog does.
        loadingDialog = new MaterialDialog.Builder(getContext())
                .content(getString(R.string.loading))
                .progress(true, 0)
                .cancelable(false)
                .show();
    }

    public void dismissDialog() {
        // Does nothing when no dialog was shown or when it is already closed.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public <T> void sendRequest(Observable<T> observable, ApiManager.HttpCallback<T> callback) {
        mainActivity.sendRequest(observable, callback);
    }
}
