package com.pellatro.moa.millionsofallies.entity;

/**
 * The JSON a banner carries in its url when that is not a web address.
 */
public class BannerUrlInfo {
    private int taskType;
    private int id;
    private int cate;
    private int thirdType;

    public int getTaskType() {
        return taskType;
    }

    public int getId() {
        return id;
    }

    public int getCate() {
        return cate;
    }

    public int getThirdType() {
        return thirdType;
    }
}
