/*
 * Holds the welfare response as two single ad spaces and two task lists, both lists sharing the
 * WelfareTask shape. Only a task's status can be changed after parsing, through setStatus.
 */
package com.valmeren.boxsdk.bean;

import java.util.List;

/**
 * The daily welfare page: a banner, the popup advert, timed red packets and daily tasks.
 */
public class WelfareBean {
    public AdvertBean advertSpace;
    public AdvertBean popupAdSpace;
    public List<WelfareTask> red_activity;
    public List<WelfareTask> task_activity;

    public AdvertBean getAdvertSpace() {
        return advertSpace;
    }

    public AdvertBean getPopupAdSpace() {
        return popupAdSpace;
    }

    public List<WelfareTask> getRed_activity() {
        return red_activity;
    }

    public List<WelfareTask> getTask_activity() {
        return task_activity;
    }

    public static class WelfareTask {
        public String activityId;
        public String activityIcon;
        public String activityDesc;
        public String activityCondition;
        /** Completion, "0" to "100". */
        public String speed;
        /**
         * Unlike the other task fields this is an int, so a missing value reads 0.
         */
        public int status;

        public String getActivityId() {
            return activityId;
        }

        public String getActivityIcon() {
            return activityIcon;
        }

        public String getActivityDesc() {
            return activityDesc;
        }

        public String getActivityCondition() {
            return activityCondition;
        }

        public String getSpeed() {
            return speed;
        }

        public int getStatus() {
            return status;
        }

        /**
         * The only setter here: it changes the held task in place, so every list holding this
         * object sees the new status.
         */
        public void setStatus(int status) {
            this.status = status;
        }
    }
}
