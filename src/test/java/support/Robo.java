package support;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import com.lzy.okgo.OkGo;
import com.pellatro.moa.millionsofallies.R;

import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;

/** Test helpers shared by the Robolectric tests. */
public final class Robo {

    private Robo() {
    }

    /** Runs the main looper, where network answers arrive, until the condition holds; fails after 10 s. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met within 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next intent the activity fired, once the app has fired it (e.g. after a backend answer). */
    public static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Runs the main looper until no request is in flight and every answer has reached its callback. */
    public static void waitForAnswers() {
        waitUntil(() -> OkGo.client.dispatcher().runningCallsCount() + OkGo.client.dispatcher().queuedCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity an intent names, with that intent, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The list on a tab of a tab screen (GameActivity, TaskActivity): taps the tabs up to it, as a
     * user does, each once the screen has its answers, and waits until it shows the given number of
     * rows. (A GameTabFragment page first loads the default category when its view is made; a tap
     * while that load is out races it.)
     */
    public static ListView tabList(FragmentActivity host, int tab, int rows) {
        TabLayout tabs = host.findViewById(R.id.tab_layout);
        waitUntil(() -> tabs.getTabCount() > tab);
        for (int i = tabs.getSelectedTabPosition() + 1; i <= tab; i++) {
            waitForAnswers();
            tabs.getTabAt(i).select();
        }
        ListView list = ((FragmentPagerAdapter) ((ViewPager) host.findViewById(R.id.vp_content)).getAdapter()).getItem(tab)
                .getView().findViewById(R.id.listview);
        waitUntil(() -> list.getAdapter().getCount() == rows);
        return list;
    }

    /** The text of the TextView with the id in an activity, a dialog or a view, trimmed (HTML texts end in a line break). */
    public static String text(Object in, int id) {
        View view = in instanceof Activity ? ((Activity) in).findViewById(id)
                : in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((View) in).findViewById(id);
        return ((TextView) view).getText().toString().trim();
    }

    /** A started screen as "SimpleName key=value …" with the given extras (default: all); null for none. */
    public static String describe(Intent intent, String... keys) {
        if (intent == null) {
            return null;
        }
        StringBuilder out = new StringBuilder(intent.getComponent().getClassName().replaceFirst(".*\\.", ""));
        for (String key : keys.length > 0 ? Arrays.asList(keys) : new TreeSet<>(intent.getExtras() == null ? List.of() : intent.getExtras().keySet())) {
            out.append(' ').append(key).append('=').append(intent.getExtras().get(key));
        }
        return out.toString();
    }
}
