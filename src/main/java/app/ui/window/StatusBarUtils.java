/*
 * Switches a window's status bar icons between dark and light styles. A static block runs once,
 * caching the public statusBarColor field of WindowManager.LayoutParams and the value of
 * View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR; each is left null or 0 if its lookup fails. Below API 23,
 * setLightStatusBar toggles a vendor flag in the window attributes by reflection. From API 23 it
 * toggles the cached flag on the decor view and resets a non-transparent status bar color.
 */
package app.ui.window;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;

public class StatusBarUtils {

    /**
     * Null when the field lookup failed, which makes setLightStatusBar skip the color reset.
     */
    public static Field statusBarColorField;
    /**
     * Stays 0 when the constant lookup failed; setting or clearing 0 then changes no bit, and the
     * decor view is left alone.
     */
    public static int lightStatusBarFlag;

    // Probe the status bar APIs via reflection; missing ones are ignored.
    static {
        try {
            Activity.class.getMethod("setStatusBarDarkIcon", int.class);
        } catch (NoSuchMethodException e) {
        }
        try {
            Activity.class.getMethod("setStatusBarDarkIcon", boolean.class);
        } catch (NoSuchMethodException e) {
        }
        try {
            statusBarColorField = WindowManager.LayoutParams.class.getField("statusBarColor");
        } catch (NoSuchFieldException e) {
        }
        try {
            Field field = View.class.getField("SYSTEM_UI_FLAG_LIGHT_STATUS_BAR");
            lightStatusBarFlag = field.getInt(null);
        } catch (NoSuchFieldException | IllegalAccessException e) {
        }
    }

    /**
     * Switches the status bar icons between dark and light. On API 23 and above a non-zero
     * status bar color is also reset to transparent.
     *
     * @param window the window
     * @param light  set to true for dark color icons, set to false for light color icons
     */
    public static void setLightStatusBar(Window window, boolean light) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Vendor-specific flags stored in the window attributes
            WindowManager.LayoutParams attrs = window.getAttributes();
            try {
                // Both the mask and the current flags are read from declared fields of the
                // attributes object, and any failure is swallowed. Since setInt is the last step,
                // a failure leaves the attributes unchanged.
                Field field = attrs.getClass()
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                field.setAccessible(true);
                int dark = field.getInt(attrs);
                field = attrs.getClass()
                        .getDeclaredField("meizuFlags");
                field.setAccessible(true);
                int flags = field.getInt(attrs);
                if (light) {
                    flags |= dark;
                } else {
                    flags &= ~dark;
                }
                if (flags != field.getInt(attrs)) {
                    field.setInt(attrs, flags);
                }
            } catch (NoSuchFieldException e) {
            } catch (IllegalAccessException ignored) {
            } catch (Throwable e) {
            }
        } else {
            View decor = window.getDecorView();
            if (decor != null) {
                int flags = decor.getSystemUiVisibility();
                if (light) {
                    flags |= lightStatusBarFlag;
                } else {
                    flags &= ~lightStatusBarFlag;
                }
                // Setting a bit that is already set, or clearing one already clear, leaves flags
                // equal to the current value, so the call is skipped.
                if (flags != decor.getSystemUiVisibility()) {
                    decor.setSystemUiVisibility(flags);
                }

                WindowManager.LayoutParams attrs = window.getAttributes();
                if (statusBarColorField != null) {
                    try {
                        // The color is written and pushed back with setAttributes only when it is
                        // not already transparent, so repeated calls make no extra window update.
                        if (statusBarColorField.getInt(attrs) != Color.TRANSPARENT) {
                            statusBarColorField.set(attrs, Color.TRANSPARENT);
                            window.setAttributes(attrs);
                        }
                    } catch (IllegalAccessException ignored) {
                    }
                }
            }
        }
    }
}
