package com.obneno.ring.funsport2.model;

/**
 * The backend's reply: error is "0000" on success, information a message or value, datas the
 * payload.
 */
public class ResponseObject<T> {
    private String error;
    private String information;
    private T datas;

    public String getError() {
        return error;
    }

    public String getInformation() {
        return information;
    }

    public T getDatas() {
        return datas;
    }
}
