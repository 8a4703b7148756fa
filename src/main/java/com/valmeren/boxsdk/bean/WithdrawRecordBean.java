/*
 * Holds one withdrawal entry. Only status is an int; the amount and time stay strings. A missing
 * status reads 0, which is outside the 1-5 range.
 */
package com.valmeren.boxsdk.bean;

/**
 * One withdrawal; status 1-5 as WithdrawRecordAdapter labels it.
 */
public class WithdrawRecordBean {
    public String recordId;
    public String title;
    public String coinAmount;
    public String withdrawTime;
    public int status;

    public String getRecordId() {
        return recordId;
    }

    public String getTitle() {
        return title;
    }

    public String getCoinAmount() {
        return coinAmount;
    }

    public String getWithdrawTime() {
        return withdrawTime;
    }

    public int getStatus() {
        return status;
    }
}
