package app.log;

import android.util.Log;

/**
 * The SDK's log. Debug lines are written only after debug output was unlocked (WithdrawFragment).
 */
public class Logger {
    public static boolean debugUnlocked = false;

    public static void debug(String msg) {
        if (debugUnlocked) {
            Log.d("RewardKit", msg);
        }
    }

    public static void info(String msg) {
        Log.i("RewardKit", msg);
    }

    public static void error(String msg) {
        Log.e("RewardKit", msg);
    }
}
