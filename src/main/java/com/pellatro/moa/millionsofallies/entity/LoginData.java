package com.pellatro.moa.millionsofallies.entity;

/**
 * The signed-in user as the login call returns it and SpConfig keeps it.
 */
public class LoginData {
    private String token;
    private String userid;
    private String buyuserid;
    private String headpic;

    public String getToken() {
        return token;
    }

    public String getUserid() {
        return userid;
    }

    public String getBuyuserid() {
        return buyuserid;
    }

    public String getHeadpic() {
        return headpic;
    }
}
