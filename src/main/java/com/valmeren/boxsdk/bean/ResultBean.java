package com.valmeren.boxsdk.bean;

/**
 * The SDK envelope {code, msg, data}; data is the raw JSON text of the data member.
 */
public class ResultBean {
    public int code;
    public String msg;
    public String data;

    public String getData() {
        return data;
    }
}
