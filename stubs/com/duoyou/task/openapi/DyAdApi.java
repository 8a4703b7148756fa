package com.duoyou.task.openapi;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Duoyou offerwall SDK (com.duoyou.task.openapi), which no registry serves:
 * keeps the app id and key init is handed; the ad list screen is not rebuilt, each jump is kept.
 */
public class DyAdApi {
    private static final DyAdApi INSTANCE = new DyAdApi();

    public String appId;
    public String appKey;
    /** One entry per jumpAdList: the user id and the list type. */
    public final List<String[]> jumps = new ArrayList<>();

    public static DyAdApi getDyAdApi() {
        return INSTANCE;
    }

    public void init(Context context, String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public void jumpAdList(Context context, String userId, int type) {
        jumps.add(new String[]{userId, String.valueOf(type)});
    }
}
