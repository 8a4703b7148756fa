package com.pellatro.moa.millionsofallies.entity;

/**
 * Envelope of every app response: code 1 ok, 4 logged out, other an error with msg.
 */
public class BaseInfo {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
