/*
 * Holds the parsed participation records as an ordered list. Each record names its task, gives its
 * category by id and by name, and has an image, a remark, int business_type and state codes, and a
 * long update_time. It has only getters, so a parser fills each field from the response key of the
 * same name.
 */
package com.pellatro.moa.millionsofallies.entity;

import java.util.ArrayList;

/**
 * Participation records, as WebSite.SAVE_PARTAKE_LOG writes them.
 */
public class RewardInfo {
    private ArrayList<RewardData> data;

    public ArrayList<RewardData> getData() {
        return data;
    }

    public static class RewardData {
        private String id;
        private String task_id;
        private String task_name;
        private int business_type;
        private String remark;
        private String img;
        private int cateid;
        private String cate_name;
        private int state;
        /**
         * update_time is a long, so large time values fit without overflow; its unit is not fixed
         * here.
         */
        private long update_time;

        public String getId() {
            return id;
        }

        public String getTask_id() {
            return task_id;
        }

        public String getTask_name() {
            return task_name;
        }

        public int getBusiness_type() {
            return business_type;
        }

        public String getRemark() {
            return remark;
        }

        public String getImg() {
            return img;
        }

        public int getCateid() {
            return cateid;
        }

        public String getCate_name() {
            return cate_name;
        }

        public int getState() {
            return state;
        }

        public long getUpdate_time() {
            return update_time;
        }
    }
}
