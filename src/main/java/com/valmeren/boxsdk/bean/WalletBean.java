/*
 * Holds the two coin amounts as strings; neither is parsed or checked against the other.
 */
package com.valmeren.boxsdk.bean;

/**
 * The coin balance from api/user/getUserWallet.
 */
public class WalletBean {
    public String totalCoin;
    public String availableCoin;

    public String getTotalCoin() {
        return totalCoin;
    }

    public String getAvailableCoin() {
        return availableCoin;
    }
}
