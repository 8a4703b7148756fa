package com.fenneLin.views;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the reader SDK's entry (com.fenneLin.views.YmConfig), which no registry serves:
 * keeps the user id, task observer and title bar colours it is handed. The reader screen is not
 * rebuilt: each openReader keeps the user id it was opened for.
 */
public class YmConfig {

    public interface MNovelTaskObserver {
        void onTaskComplete();
    }

    public static String outUserId;
    public static MNovelTaskObserver novelTaskObserver;
    public static int titleBarColor;
    public static int titleTextColor;
    public static final List<String> opened = new ArrayList<>();

    public static void setOutUserId(String userId) {
        outUserId = userId;
    }

    public static void setNovelTaskObserver(MNovelTaskObserver observer) {
        novelTaskObserver = observer;
    }

    public static void setTitleBarColors(int barColor, int textColor) {
        titleBarColor = barColor;
        titleTextColor = textColor;
    }

    public static void openReader() {
        opened.add(outUserId);
    }
}
