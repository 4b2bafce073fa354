package com.obneno.ring.funsport2.http;

import com.obneno.ring.funsport2.constant.Constant;

/**
 * The SMS service's ApiService (getSMSCode). Its address is Constant.SMS_BASE_URL unless the
 * system property "funsport2.sms_base_url" names another.
 */
public class SMSApiManager {
    public static final String SMS_BASE_URL = System.getProperty("funsport2.sms_base_url", Constant.SMS_BASE_URL);

    private static SMSApiManager instance;
    private final ApiService apiService = ApiManager.create(SMS_BASE_URL);

    public interface HttpCallback<T> extends ApiManager.HttpCallback<T> {
    }

    public static synchronized SMSApiManager getInstance() {
        if (instance == null) {
            instance = new SMSApiManager();
        }
        return instance;
    }

    public ApiService getApiService() {
        return apiService;
    }
}
