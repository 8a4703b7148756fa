/*
 * Plain holder for one game entry shared by several lists. Every field is a string, counts, prices
 * and the receive flag included, so callers parse them and must treat null as absent. Public
 * fields and getters expose the same values, and nothing here checks or converts them.
 */
package com.valmeren.boxsdk.bean;

/**
 * A game (advert task) as the lobby, the joined list, the search and the recommendations show it.
 */
public class GameData {
    public String advertId;
    public String icon;
    public String advertName;
    public String advertIntro;
    public String joinNum;
    public String advertTotalPrice;
    public String btnText;
    public String isReceive;
    public String totalGain;
    public String avgPrice;

    public String getAdvertId() {
        return advertId;
    }

    public String getIcon() {
        return icon;
    }

    public String getAdvertName() {
        return advertName;
    }

    public String getAdvertIntro() {
        return advertIntro;
    }

    public String getJoinNum() {
        return joinNum;
    }

    public String getAdvertTotalPrice() {
        return advertTotalPrice;
    }

    public String getBtnText() {
        return btnText;
    }

    public String getIsReceive() {
        return isReceive;
    }

    public String getTotalGain() {
        return totalGain;
    }

    public String getAvgPrice() {
        return avgPrice;
    }
}
