/*
 * Gson model of the task-link answer; callers read the link as getData().getMurl(), and data stays
 * null when the answer lacks it.
 */
package com.pellatro.moa.millionsofallies.entity;

/**
 * Task link (CommonWeb.GET_TASK_LINK).
 */
public class TaskDetailLink {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String murl;

        public String getMurl() {
            return murl;
        }
    }
}
