/*
 * Holds the parsed list of game wall entries, each with an icon, an int type, and an appid and key
 * pair, all filled by field name from the response.
 */
package com.pellatro.moa.millionsofallies.entity;

import java.util.List;

/**
 * High-price game walls (CommonWeb.GET_GAME_PLUGS).
 */
public class GamePlusBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String icon;
        private int type;
        private String appid;
        private String key;

        public String getIcon() {
            return icon;
        }

        public int getType() {
            return type;
        }

        public String getAppid() {
            return appid;
        }

        public String getKey() {
            return key;
        }
    }
}
