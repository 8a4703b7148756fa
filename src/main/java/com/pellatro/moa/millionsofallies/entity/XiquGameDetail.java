/*
 * Gson model of the second game-detail answer. It mirrors XianwanGameDetail, but it adds a cateid
 * string and has only two award lists. Its award and activity row types are empty subclasses of
 * the Xianwan row types, and baseInfo uses the Xianwan BaseInfoBean directly. Both answers are
 * therefore read through the same getters, and a field renamed in XianwanGameDetail changes how
 * this answer parses too.
 */
package com.pellatro.moa.millionsofallies.entity;

import java.util.List;

/**
 * Xiqu game detail (CommonWeb.GET_XIQU_DETAIL); its rows have the Xianwan rows' fields.
 */
public class XiquGameDetail {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String cateid;
        private ADInfoBean ADInfo;
        private List<ActivityListBean> activityList;

        public String getCateid() {
            return cateid;
        }

        public ADInfoBean getADInfo() {
            return ADInfo;
        }

        public List<ActivityListBean> getActivityList() {
            return activityList;
        }

        public static class ADInfoBean {
            private List<String> awardName;
            private AwardListBean awardList;
            /**
             * Typed with the Xianwan class, so its six fields must match the keys of both answers.
             */
            private XianwanGameDetail.DataBean.ADInfoBean.BaseInfoBean baseInfo;

            public List<String> getAwardName() {
                return awardName;
            }

            public AwardListBean getAwardList() {
                return awardList;
            }

            public XianwanGameDetail.DataBean.ADInfoBean.BaseInfoBean getBaseInfo() {
                return baseInfo;
            }

            public static class AwardListBean {
                private List<Award0Bean> award0;
                private List<Award1Bean> award1;

                public List<Award0Bean> getAward0() {
                    return award0;
                }

                public List<Award1Bean> getAward1() {
                    return award1;
                }

                /**
                 * Empty subclasses give each list its own type name, while Gson fills the
                 * inherited name, money and status fields.
                 */
                public static class Award0Bean extends XianwanGameDetail.DataBean.ADInfoBean.AwardListBean.AwardBean {}

                public static class Award1Bean extends XianwanGameDetail.DataBean.ADInfoBean.AwardListBean.AwardBean {}
            }
        }

        /**
         * Adds nothing; rank, nickname and money come from the Xianwan row.
         */
        public static class ActivityListBean extends XianwanGameDetail.DataBean.ActivityListBean {}
    }
}
