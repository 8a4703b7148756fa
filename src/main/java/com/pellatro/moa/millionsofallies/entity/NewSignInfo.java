/*
 * Holds the parsed sign-in state under data: an addition value and the signed day as text, and an
 * int status, each filled from the key of the same name.
 */
package com.pellatro.moa.millionsofallies.entity;

/**
 * Sign-in state (CommonWeb.GET_SIGNINGO_NEW).
 */
public class NewSignInfo {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String addition;
        private String signDay;
        private int status;

        public String getAddition() {
            return addition;
        }

        public String getSignDay() {
            return signDay;
        }

        public int getStatus() {
            return status;
        }
    }
}
