/*
 * Holds the parsed banner list, in response order; each entry pairs a picture address with the url
 * that a click reads.
 */
package com.pellatro.moa.millionsofallies.entity;

import java.util.List;

/**
 * Home banners (WebSite.GET_BANNER).
 */
public class NewBannerInfo {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String pic;
        private String url;

        public String getPic() {
            return pic;
        }

        public String getUrl() {
            return url;
        }
    }
}
