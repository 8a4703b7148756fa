/*
 * Holds the parsed challenge answer, with everything nested under data: a list of challenge goals,
 * today's and yesterday's earning rankings, and the current user's challenge totals. The classes
 * have only getters, so a parser that matches names fills them, and each field's name must equal
 * its response key, such as challenge_data. The nested classes are static, so they can be created
 * without an outer object.
 */
package com.pellatro.moa.millionsofallies.entity;

import java.util.List;

/**
 * Challenge goals, rankings and the user's totals (CommonWeb.GET_CHALLENGE).
 */
public class ChallengeData {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Any of the three parts stays null when the response has no key for it.
     */
    public static class DataBean {
        private List<ChallengeDataBean> challenge_data;
        private MakeMoneyListBean make_money_list;
        private UserChallengeInfoBean user_challenge_info;

        public List<ChallengeDataBean> getChallenge_data() {
            return challenge_data;
        }

        public MakeMoneyListBean getMake_money_list() {
            return make_money_list;
        }

        public UserChallengeInfoBean getUser_challenge_info() {
            return user_challenge_info;
        }

        public static class ChallengeDataBean {
            private int type;
            /**
             * challenge_count and count are separate ints, while gold is text and is never parsed
             * to a number in this class.
             */
            private int challenge_count;
            private int count;
            private String gold;
            private int challenge_status;

            public int getType() {
                return type;
            }

            public int getChallenge_count() {
                return challenge_count;
            }

            public int getCount() {
                return count;
            }

            public String getGold() {
                return gold;
            }

            public int getChallenge_status() {
                return challenge_status;
            }
        }

        public static class MakeMoneyListBean {
            private List<TodayBean> today;
            private List<YesterdayBean> yesterday;

            public List<TodayBean> getToday() {
                return today;
            }

            public List<YesterdayBean> getYesterday() {
                return yesterday;
            }

            public static class TodayBean {
                private String efficiency;
                private String gold;
                /**
                 * rank is an int, while the entry's other values stay text as received.
                 */
                private int rank;
                private String username;

                public String getEfficiency() {
                    return efficiency;
                }

                public String getGold() {
                    return gold;
                }

                public int getRank() {
                    return rank;
                }

                public String getUsername() {
                    return username;
                }
            }

            /**
             * It has no fields of its own, so a yesterday entry parses and reads exactly like a
             * today entry, and both lists share one shape.
             */
            public static class YesterdayBean extends TodayBean {}
        }

        public static class UserChallengeInfoBean {
            private String successCount;
            /**
             * The awards are long values while successCount is a String, so callers format them
             * differently.
             */
            private long userAward;
            private long totalAward;
            private String realTimeEfficiency;
            private int is_reward;

            public String getSuccessCount() {
                return successCount;
            }

            public long getUserAward() {
                return userAward;
            }

            public long getTotalAward() {
                return totalAward;
            }

            public String getRealTimeEfficiency() {
                return realTimeEfficiency;
            }

            public int getIs_reward() {
                return is_reward;
            }
        }
    }
}
