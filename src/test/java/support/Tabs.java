package support;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.component.dly.xzzq_ywsdk.YwSDK_WebActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pellatro.moa.millionsofallies.MainActivity;
import com.pellatro.moa.millionsofallies.R;
import com.pellatro.moa.millionsofallies.util.CommonWeb;
import com.pceggs.workwall.util.PceggsWallUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import jfq.wowan.com.myapplication.PlayMeUtil;

/** The start of the tab screens, what a user does to and reads from their paged lists, the records they leave. */
public final class Tabs {

    /** The screens main() and fromHub() opened, last first. */
    private static final List<ActivityController<?>> OPEN = new ArrayList<>();

    private Tabs() {
    }

    /**
     * MainActivity as the launcher starts it, every permission granted, signed in with the phone;
     * the partner stand-ins hold nothing yet.
     */
    public static MainActivity main(String phone) {
        forgetPartners();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.INTERNET);
        Login.as(phone);
        return keep(Robolectric.buildActivity(MainActivity.class));
    }

    /** The screen a shortcut of the 手速赚 tab opens. */
    public static <T extends Activity> T fromHub(MainActivity main, int shortcut, Class<T> screen) {
        main.findViewById(R.id.al_third).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(shortcut).performClick();
        Intent intent = Robo.nextStarted(main);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return keep(Robolectric.buildActivity(screen, intent));
    }

    private static <T extends Activity> T keep(ActivityController<T> screen) {
        OPEN.add(0, screen.setup());
        return screen.get();
    }

    /**
     * Closes the screens main() and fromHub() opened and empties the partner stand-ins. EventBus
     * and the stand-ins outlive a test: the tabs would answer the next test's events on windows
     * that are gone, and its waits would find this test's games.
     */
    public static void close() {
        Robo.waitForAnswers();
        for (ActivityController<?> screen : OPEN) {
            screen.pause().stop().destroy();
        }
        OPEN.clear();
        forgetPartners();
    }

    /**
     * MainActivity shows a bottom tab (the home tab as it starts) and the user leaves before the
     * tab's answers come; they come after.
     */
    public static void leave(int tab) {
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class);
        if (tab == R.id.al_first) {
            app.create().start().resume();
        } else {
            app.setup();
            Robo.waitForAnswers();
            app.get().findViewById(tab).performClick();
            app.get().getSupportFragmentManager().executePendingTransactions();
        }
        app.pause().stop().destroy();
        Robo.waitForAnswers();
    }

    /** Empties what the partner stand-ins were handed. */
    public static void forgetPartners() {
        PceggsWallUtils.details.clear();
        YwSDK_WebActivity.opened.clear();
        PlayMeUtil.opened.clear();
    }

    /** The signed-in user's participation records, newest first, as "task_id business_type cateid" each. */
    public static List<String> logs() {
        List<String> logs = new ArrayList<>();
        for (JsonElement e : JsonParser.parseString(Login.records()).getAsJsonObject().getAsJsonArray("data")) {
            JsonObject log = e.getAsJsonObject();
            logs.add(log.get("task_id").getAsString() + " " + log.get("business_type").getAsString() + " " + log.get("cateid").getAsString());
        }
        return logs;
    }

    /** The list's rows, without its footer. */
    public static int rows(ListView list) {
        return list.getCount() - list.getFooterViewsCount();
    }

    /** The titles the list's rows show. */
    public static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows(list); i++) {
            titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_title)).getText().toString());
        }
        return titles;
    }

    /** The text of the footer shown below the rows ("" when none). */
    public static String footer(ListView list) {
        return list.getFooterViewsCount() == 0 ? "" : ((TextView) list.getAdapter().getView(list.getCount() - 1, null, list)).getText().toString();
    }

    /** Scrolls to the last row, as a user's fling does. */
    public static void scrollToEnd(ListView list) {
        list.setSelection(rows(list) - 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A finger on the list from y0 to y1 (pixels in the list), then let go: a tap where they are
     * equal. Unlike performItemClick, a tap reaches the item listener only on a row the list lets
     * take it.
     */
    public static void touch(ListView list, int y0, int y1) {
        long t = SystemClock.uptimeMillis();
        int x = list.getWidth() / 2;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y1, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Scrolls to the end of a game or task list while the network fails (no server at the lists'
     * address), then once more with it back, after a finger has moved the list.
     */
    public static void failNextPage(ListView list) {
        String games = CommonWeb.GET_GAME_LIST;
        String tasks = CommonWeb.GET_TASK_LIST;
        CommonWeb.GET_GAME_LIST = CommonWeb.GET_TASK_LIST = "http://127.0.0.1:1/";
        try {
            list.setSelection(list.getCount() - 1);
            Robo.waitUntil(() -> footer(list).equals("正在加载…"));
            Robo.waitUntil(() -> footer(list).isEmpty());
        } finally {
            CommonWeb.GET_GAME_LIST = games;
            CommonWeb.GET_TASK_LIST = tasks;
        }
        touch(list, 100, 300);
        list.setSelection(list.getCount() - 1);
    }

    /** Pages the list to its end, where the no-data footer shows, and taps that footer. */
    public static void tapFooter(ListView list) {
        Robo.waitUntil(() -> {
            list.setSelection(list.getCount() - 1);
            return footer(list).equals("没有更多数据了");
        });
        scrollToEnd(list);
        View footer = list.getChildAt(list.getCount() - 1 - list.getFirstVisiblePosition());
        int middle = (footer.getTop() + footer.getBottom()) / 2;
        touch(list, middle, middle);
    }

    /**
     * Pulls the list down past the refresh distance and lets go. Robolectric does not draw, so the
     * end of the spinner's animation, which starts the refresh, is delivered here as a frame would.
     */
    public static void pull(ListView list) {
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        SwipeRefreshLayout layout = (SwipeRefreshLayout) list.getParent();
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int y = 40; y <= 800; y += 40) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 800, 0));
        try {
            Method end = View.class.getDeclaredMethod("onAnimationEnd");
            end.setAccessible(true);
            for (int i = 0; i < layout.getChildCount(); i++) {
                if (layout.getChildAt(i).getAnimation() != null) {
                    end.invoke(layout.getChildAt(i));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
