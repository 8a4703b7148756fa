package app.box.core.common;

import android.view.View;

/**
 * Drops a second tap on the same view within 500 ms.
 */
public class ClickFilter {
    public static View lastView;
    public static long lastTime;

    public static boolean isAllowed(View view) {
        long now = System.currentTimeMillis();
        boolean allowed = view != lastView || now - lastTime >= 500;
        lastView = view;
        lastTime = now;
        return allowed;
    }
}
