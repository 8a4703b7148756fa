/*
 * Holds the user configuration with status and isMSys as ints and everything else as strings, the
 * exchange rate included, so any arithmetic needs parsing first. A response without status leaves
 * Java's default 0, which is not the stopping status 1.
 */
package com.valmeren.boxsdk.bean;

/**
 * The user config from api/initConfig. Status 1 stops the box at the status page.
 */
public class UserBean {
    public int status;
    public String userId;
    public String unit;
    public String rateExchange;
    public String withdrawTypeOption;
    public String pubAccount;
    public String customerQQ;
    public int isMSys;
    public String mobile;

    public int getStatus() {
        return status;
    }

    public String getUserId() {
        return userId;
    }

    public String getUnit() {
        return unit;
    }

    public String getRateExchange() {
        return rateExchange;
    }

    public String getWithdrawTypeOption() {
        return withdrawTypeOption;
    }

    public String getPubAccount() {
        return pubAccount;
    }

    public String getCustomerQQ() {
        return customerQQ;
    }

    public int getIsMSys() {
        return isMSys;
    }

    public String getMobile() {
        return mobile;
    }
}
