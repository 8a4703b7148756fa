package com.fenneLin.user;

import com.fenneLin.utils.StringUtil2;
import com.fenneLin.views.YmConfig;

/**
 * Stand-in for the reader SDK's user (com.fenneLin.user), which no registry serves: the user is
 * the outside user id the host hands YmConfig. The reader's own sign-in is not rebuilt, so there
 * is no token.
 */
public class UserManager {
    private static final UserManager INSTANCE = new UserManager();

    public static UserManager getInstance() {
        return INSTANCE;
    }

    public String getUserId() {
        return YmConfig.outUserId;
    }

    public boolean isLogin() {
        return StringUtil2.isNotEmpty(getUserId());
    }

    public String getToken() {
        return null;
    }
}
