package com.valmeren.boxsdk.bean;

import java.util.List;

/**
 * One category of the games the user joined.
 */
public class TakeBean {
    public String categoryName;
    public List<GameData> joinRecordVoList;

    public String getCategoryName() {
        return categoryName;
    }

    public List<GameData> getJoinRecordVoList() {
        return joinRecordVoList;
    }
}
