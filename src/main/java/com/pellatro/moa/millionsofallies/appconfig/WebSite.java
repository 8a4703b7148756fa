package com.pellatro.moa.millionsofallies.appconfig;

/**
 * Backend address and the paths that CommonWeb does not hold. HOST comes from the system property
 * backend.url and always ends with "/".
 */
public class WebSite {
    public static final String HOST = System.getProperty("backend.url", "http://127.0.0.1:8866/");

    public static final String TOKEN_CHECK = HOST + "api/user/checkToken";
    public static final String SAVE_PARTAKE_LOG = HOST + "api/savePartakeLog";
    public static final String GET_BANNER = HOST + "api/getBanner";
    public static final String GET_USER_MESSAGE = HOST + "api/user/getUserInfo";
    public static final String LOGIN = HOST + "api/login";
    public static final String SEARCH = HOST + "api/search";
    public static final String BIND_ALIPAY = HOST + "api/user/bindAlipay";
    public static final String CASH_WITHDRAW = HOST + "api/user/cashWithdraw";
    public static final String GET_PARTAKE_LOG = HOST + "api/getPartakeLog";
    public static final String GET_INVITE_REWARD = HOST + "api/user/getInviteReward";
    public static final String RECEIVE_INVITE_REWARD = HOST + "api/user/receiveInviteReward";
}
