/*
 * Holds the parsed invite poster under data: a logo address, an efficiency text and the invite
 * link, all strings filled by key name from the response.
 */
package com.pellatro.moa.millionsofallies.entity;

/**
 * Invite poster (CommonWeb.GET_SHARE_INFO).
 */
public class PosterInfo1 {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String logo;
        private String efficiency;
        private String inviteUrl;

        public String getLogo() {
            return logo;
        }

        public String getEfficiency() {
            return efficiency;
        }

        public String getInviteUrl() {
            return inviteUrl;
        }
    }
}
