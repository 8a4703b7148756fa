package com.component.dly.xzzq_ywsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Yuwan offerwall's task screen (opened through Companion.open), which no registry
 * serves: the partner screen is not rebuilt; each task id it is asked to open is kept in order.
 */
public class YwSDK_WebActivity {
    public static final Companion Companion = new Companion();

    public static final List<String> opened = new ArrayList<>();

    public static final class Companion {

        public void open(Context context, String taskId) {
            opened.add(taskId);
        }
    }
}
