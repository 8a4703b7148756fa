package com.valmeren.boxsdk.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One task category of a game detail. categoryFlag "ranking_type" lists rank rewards; the others
 * list steps whose target is compared with the player's grade, recharge or gold (taskType).
 */
public class GameTaskCategory implements Serializable {
    public String categoryName;
    public String categoryFlag;
    public String desc;
    public String taskType;
    public List<TaskContent> taskContent;

    public String getCategoryName() {
        return categoryName;
    }

    public String getCategoryFlag() {
        return categoryFlag;
    }

    public String getDesc() {
        return desc;
    }

    public String getTaskType() {
        return taskType;
    }

    public List<TaskContent> getTaskContent() {
        return taskContent;
    }

    public static class TaskContent implements Serializable {
        public String taskDesc;
        /** The value to reach (a grade, a recharge or a gold amount); a rank range for rankings. */
        public String target;
        public String reward;

        public String getTaskDesc() {
            return taskDesc;
        }

        public String getTarget() {
            return target;
        }

        public String getReward() {
            return reward;
        }
    }
}
