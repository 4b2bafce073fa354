/*
 * Holds one Retrofit-backed ApiService for the backend, built lazily by getInstance(). create()
 * sets up Gson conversion and the RxJava call adapter, so ApiService methods return Observables
 * that are ready for sendRequest. SMSApiManager reuses create with its own address.
 */
package com.obneno.ring.funsport2.http;

import com.obneno.ring.funsport2.constant.Constant;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app backend's ApiService. Its address is Constant.BASE_URL unless the system property
 * "funsport2.base_url" names another; the image folder follows the same address.
 */
public class ApiManager {
    public static final String BASE_URL = System.getProperty("funsport2.base_url", Constant.BASE_URL);
    /**
     * Declared after BASE_URL so that BASE_URL is already set here. Every occurrence of
     * Constant.BASE_URL in Constant.IMAGE_URL is swapped for the active address, and without the
     * property override the string stays unchanged.
     */
    public static final String IMAGE_URL = Constant.IMAGE_URL.replace(Constant.BASE_URL, BASE_URL);

    private static ApiManager instance;
    private final ApiService apiService;

    public interface HttpCallback<T> {
        void onSuccess(T result);

        void onError(Throwable throwable);
    }

    private ApiManager() {
        apiService = create(BASE_URL);
    }

    static ApiService create(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }

    /**
     * Synchronized so that two threads can't both see null and build two instances.
     */
    public static synchronized ApiManager getInstance() {
        if (instance == null) {
            instance = new ApiManager();
        }
        return instance;
    }

    public ApiService getApiService() {
        return apiService;
    }
}
