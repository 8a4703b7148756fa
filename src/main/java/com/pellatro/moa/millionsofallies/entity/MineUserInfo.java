/*
 * Wraps the user record from the user-info answer in two levels, data and then user. SpConfig
 * stores the inner User as JSON and reads it back with the same fields.
 */
package com.pellatro.moa.millionsofallies.entity;

/**
 * Answer of WebSite.GET_USER_MESSAGE.
 */
public class MineUserInfo {
    private MineUserData data;

    public MineUserData getData() {
        return data;
    }

    public static class MineUserData {
        private User user;

        public User getUser() {
            return user;
        }

        public static class User {
            private String nickname;
            /**
             * gold is text, not a number, so it is shown as received.
             */
            private String gold;
            private String headpic;
            private String alipay;

            public String getNickname() {
                return nickname;
            }

            public String getGold() {
                return gold;
            }

            public String getHeadpic() {
                return headpic;
            }

            public String getAlipay() {
                return alipay;
            }
        }
    }
}
