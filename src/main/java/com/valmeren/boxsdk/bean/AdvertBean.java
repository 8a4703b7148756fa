package com.valmeren.boxsdk.bean;

/**
 * An ad space: adSpaceType daily_welfare, app_page (advertId) or h5_page (jumpUrl).
 */
public class AdvertBean {
    public String img;
    public String adSpaceType;
    public String advertId;
    public String jumpUrl;

    public String getImg() {
        return img;
    }

    public String getAdSpaceType() {
        return adSpaceType;
    }

    public String getAdvertId() {
        return advertId;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }
}
