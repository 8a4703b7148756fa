/*
 * Holds the parsed task list as one ArrayList of entries. TaskAdapter reads logopic, title and
 * gold from each entry, and the search result's task entries extend this entry class, so they
 * reuse the same fields.
 */
package com.pellatro.moa.millionsofallies.entity;

import java.util.ArrayList;

/**
 * Task list (CommonWeb.GET_TASK_LIST).
 */
public class GameListInfo {
    private ArrayList<GameListData> data;

    public ArrayList<GameListData> getData() {
        return data;
    }

    public static class GameListData {
        private int type;
        private int id;
        private int cate;
        private String url;
        private String title;
        private String logopic;
        /**
         * gold is a String that TaskAdapter prefixes with "+" for display, so a null value shows
         * as "+null".
         */
        private String gold;
        private int cateid;
        private String third_id;

        public int getType() {
            return type;
        }

        public int getId() {
            return id;
        }

        public int getCate() {
            return cate;
        }

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }

        public String getLogopic() {
            return logopic;
        }

        public String getGold() {
            return gold;
        }

        public int getCateid() {
            return cateid;
        }

        public String getThird_id() {
            return third_id;
        }
    }
}
