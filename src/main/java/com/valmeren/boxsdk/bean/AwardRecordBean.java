/*
 * Plain holder of one reward entry whose fields are all strings as received, so amounts and times
 * are formatted or parsed by the caller.
 */
package com.valmeren.boxsdk.bean;

/**
 * One reward record; recordId is the paging cursor.
 */
public class AwardRecordBean {
    public String recordId;
    public String title;
    public String coinAmount;
    public String createTime;

    public String getRecordId() {
        return recordId;
    }

    public String getTitle() {
        return title;
    }

    public String getCoinAmount() {
        return coinAmount;
    }

    public String getCreateTime() {
        return createTime;
    }
}
