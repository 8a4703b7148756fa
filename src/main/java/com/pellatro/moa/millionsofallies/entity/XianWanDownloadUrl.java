package com.pellatro.moa.millionsofallies.entity;

/**
 * Play link of a Xianwan or Xiqu game.
 */
public class XianWanDownloadUrl {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
