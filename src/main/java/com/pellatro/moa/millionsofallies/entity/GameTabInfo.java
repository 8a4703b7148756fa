/*
 * Holds the parsed game categories as id and name pairs, kept in response order because the data
 * is an ArrayList.
 */
package com.pellatro.moa.millionsofallies.entity;

import java.util.ArrayList;

/**
 * Game categories (CommonWeb.GET_GAME_MENU).
 */
public class GameTabInfo {
    private ArrayList<DataBean> data;

    public ArrayList<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
