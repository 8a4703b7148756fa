/*
 * Holds the speed-challenge answer under data: a list of time settings, the running challenge's
 * status and extra gold, and the user's record with its chosen time type and remaining time. It
 * has only getters, so a parser fills each field from the response key of the same name.
 */
package com.pellatro.moa.millionsofallies.entity;

import java.util.List;

/**
 * Speed-challenge settings and the running challenge (CommonWeb.GET_CHALLENGE_TIME).
 */
public class ShousuData {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ChallengeTimeSettingBean> challenge_time_setting;
        private ChallengeInfoBean challenge_info;
        private ChallengeUserRecordBean challenge_user_record;

        public List<ChallengeTimeSettingBean> getChallenge_time_setting() {
            return challenge_time_setting;
        }

        public ChallengeInfoBean getChallenge_info() {
            return challenge_info;
        }

        public ChallengeUserRecordBean getChallenge_user_record() {
            return challenge_user_record;
        }

        public static class ChallengeTimeSettingBean {
            private int id;
            private String challenge_gold;
            /**
             * Both gold amounts are text and must be parsed before any arithmetic.
             */
            private String extra_gold;

            public int getId() {
                return id;
            }

            public String getChallenge_gold() {
                return challenge_gold;
            }

            public String getExtra_gold() {
                return extra_gold;
            }
        }

        public static class ChallengeInfoBean {
            private int challenge_status;
            /**
             * The running challenge carries its own extra_gold, separate from the values in each
             * setting.
             */
            private String extra_gold;

            public int getChallenge_status() {
                return challenge_status;
            }

            public String getExtra_gold() {
                return extra_gold;
            }
        }

        public static class ChallengeUserRecordBean {
            private int challenge_time_type;
            /**
             * residue_time is a plain int; its unit is not set in this class.
             */
            private int residue_time;
            private String user_gold;

            public int getChallenge_time_type() {
                return challenge_time_type;
            }

            public int getResidue_time() {
                return residue_time;
            }

            public String getUser_gold() {
                return user_gold;
            }
        }
    }
}
