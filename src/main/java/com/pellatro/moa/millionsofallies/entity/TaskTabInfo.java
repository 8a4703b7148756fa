/*
 * Gson model of the task-category answer: data is a list of rows, each with an id, a cate number
 * and a display name.
 */
package com.pellatro.moa.millionsofallies.entity;

import java.util.List;

/**
 * Task categories (CommonWeb.GET_TASK_MENU).
 */
public class TaskTabInfo {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private int cate;
        private String name;

        public int getId() {
            return id;
        }

        public int getCate() {
            return cate;
        }

        public String getName() {
            return name;
        }
    }
}
