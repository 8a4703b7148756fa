package com.pellatro.moa.millionsofallies.entity;

/**
 * One invite reward tier (id, as RECEIVE_INVITE_REWARD takes it); getGold 1 claimed, 2 claimable, 3 not reached.
 */
public class InviteTixian {
    private String id;
    private String condition;
    private String gold;
    private int getGold;

    public String getId() {
        return id;
    }

    public String getCondition() {
        return condition;
    }

    public String getGold() {
        return gold;
    }

    public int getGetGold() {
        return getGold;
    }
}
