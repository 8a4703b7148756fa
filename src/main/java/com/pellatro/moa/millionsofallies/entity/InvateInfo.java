/*
 * Holds the parsed invite statistics under data: the counts as text, the revenues as long values,
 * the first reward, and a list of reward ratios by type. It has only getters, so a parser that
 * matches names fills each field from the key of the same name.
 */
package com.pellatro.moa.millionsofallies.entity;

import java.util.List;

/**
 * Invite statistics (CommonWeb.GET_INVATE_INFO).
 */
public class InvateInfo {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String total_count;
        private String today_count;
        private String effective_count;
        /**
         * The revenues are long values and the counts are Strings, so only the revenues can be
         * added up without parsing.
         */
        private long total_revenue;
        private long today_revenue;
        private String first_reward;
        private List<InviteRewardBean> invite_reward;

        public String getTotal_count() {
            return total_count;
        }

        public String getToday_count() {
            return today_count;
        }

        public String getEffective_count() {
            return effective_count;
        }

        public long getTotal_revenue() {
            return total_revenue;
        }

        public long getToday_revenue() {
            return today_revenue;
        }

        public String getFirst_reward() {
            return first_reward;
        }

        public List<InviteRewardBean> getInvite_reward() {
            return invite_reward;
        }

        public static class InviteRewardBean {
            private int type;
            private int ratio;

            public int getType() {
                return type;
            }

            public int getRatio() {
                return ratio;
            }
        }
    }
}
