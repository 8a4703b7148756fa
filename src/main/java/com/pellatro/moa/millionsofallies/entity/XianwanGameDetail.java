/*
 * Gson model of one game's detail answer. data.ADInfo holds the base info (image, name, money,
 * message, description, pageName), the award tier titles in awardName, and three award lists,
 * award0 to award2. data.activityList holds the ranking rows. Money, status and rank values are
 * all strings as sent. XiquGameDetail reuses BaseInfoBean, AwardBean and ActivityListBean, so any
 * change to their fields changes both models.
 */
package com.pellatro.moa.millionsofallies.entity;

import java.util.List;

/**
 * Xianwan game detail (CommonWeb.GET_XIANWAN_DETAIL).
 */
public class XianwanGameDetail {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Named ADInfo because Gson matches JSON keys by field name when there is no annotation;
         * renaming the field would leave it null.
         */
        private ADInfoBean ADInfo;
        private List<ActivityListBean> activityList;

        public ADInfoBean getADInfo() {
            return ADInfo;
        }

        public List<ActivityListBean> getActivityList() {
            return activityList;
        }

        public static class ADInfoBean {
            private AwardListBean awardList;
            private List<String> awardName;
            private BaseInfoBean baseInfo;

            public AwardListBean getAwardList() {
                return awardList;
            }

            public List<String> getAwardName() {
                return awardName;
            }

            public BaseInfoBean getBaseInfo() {
                return baseInfo;
            }

            public static class AwardListBean {
                /**
                 * Three separate fields, one per JSON key rather than one array; a missing key
                 * leaves its list null.
                 */
                private List<AwardBean> award0;
                private List<AwardBean> award1;
                private List<AwardBean> award2;

                public List<AwardBean> getAward0() {
                    return award0;
                }

                public List<AwardBean> getAward1() {
                    return award1;
                }

                public List<AwardBean> getAward2() {
                    return award2;
                }

                /**
                 * Also the base of XiquGameDetail's Award0Bean and Award1Bean, which add no
                 * fields, so both answers' award rows read through these three getters.
                 */
                public static class AwardBean {
                    private String name;
                    private String money;
                    private String status;

                    public String getName() {
                        return name;
                    }

                    public String getMoney() {
                        return money;
                    }

                    public String getStatus() {
                        return status;
                    }
                }
            }

            /**
             * Also the declared type of XiquGameDetail's baseInfo, so both game details are shown
             * from the same six string fields.
             */
            public static class BaseInfoBean {
                private String imgUrl;
                private String adName;
                private String appAMoney;
                private String appShowMsg;
                private String appDescription;
                private String pageName;

                public String getImgUrl() {
                    return imgUrl;
                }

                public String getAdName() {
                    return adName;
                }

                public String getAppAMoney() {
                    return appAMoney;
                }

                public String getAppShowMsg() {
                    return appShowMsg;
                }

                public String getAppDescription() {
                    return appDescription;
                }

                public String getPageName() {
                    return pageName;
                }
            }
        }

        /**
         * XiquGameDetail.ActivityListBean extends this without fields of its own; Gson also fills
         * inherited private fields, so rank, nickname and money are set for both.
         */
        public static class ActivityListBean {
            private String rank;
            private String nickname;
            private String money;

            public String getRank() {
                return rank;
            }

            public String getNickname() {
                return nickname;
            }

            public String getMoney() {
                return money;
            }
        }
    }
}
