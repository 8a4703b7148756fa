/*
 * Drives the challenge tab of MainActivity through backend calls made at chosen moments, then
 * reads what the tab shows. Helpers at and Api.clock shift the backend's time, and tearDown puts
 * it back to real time. Helpers win and lose create challenge outcomes at noon of a far-off day,
 * so each test's rankings hold only its own players. Helper open signs in, starts the activity and
 * keeps the challenge fragment's view in tab; rows, shownRow and texts turn list rows into plain
 * strings. pull fires the same refresh a swipe would.
 */
package com.pellatro.moa.millionsofallies.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pellatro.moa.millionsofallies.MainActivity;
import com.pellatro.moa.millionsofallies.R;
import com.pellatro.moa.millionsofallies.appconfig.SpConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import support.Api;
import support.Login;
import support.Robo;
import support.Tabs;

/**
 * The challenge tab from MainActivity. Its rankings are per day, so each test moves the backend's
 * clock to noon of a day of its own, far ahead, where no other test's challenges are.
 */
@RunWith(RobolectricTestRunner.class)
public class ChallengeFragmentTest {
    /**
     * Set by open; shown() reads its fragment manager.
     */
    private MainActivity main;
    /**
     * The ChallengeFragment's root view, found by open; every lookup in the tests goes through it.
     */
    private View tab;

    @After
    public void tearDown() {
        // Api.clock takes an offset in seconds from now, so 0 undoes any at() call and later tests
        // run at the real time.
        Api.clock(0);
    }

    /** Signs in, starts MainActivity and opens the challenge tab once it has its answer. */
    private void open(String phone) {
        Login.as(phone);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // al_four is the bottom-bar entry that shows the challenge tab.
        main.findViewById(R.id.al_four).performClick();
        Robo.waitForAnswers();
        // If no ChallengeFragment is attached, tab keeps its earlier value.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ChallengeFragment) {
                tab = f.getView();
            }
        }
    }

    private String text(int id) {
        return Robo.text(tab, id);
    }

    /** Each row of a list as its adapter binds it: the shown texts, medals as "medal". */
    private List<String> rows(int list) {
        ListView lv = tab.findViewById(list);
        List<String> rows = new ArrayList<>();
        // getView(i, null, lv) binds a fresh row for every adapter position, so rows that are off
        // screen count too, unlike shownRow.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            StringBuilder row = new StringBuilder();
            texts(lv.getAdapter().getView(i, null, lv), row);
            // texts puts a space before each piece, so trim drops only the leading one.
            rows.add(row.toString().trim());
        }
        return rows;
    }

    /** The text of the row view the list shows now at the given position (row views are reused on a reload). */
    private String shownRow(int list, int position) {
        ListView lv = tab.findViewById(list);
        StringBuilder row = new StringBuilder();
        // ListView children are indexed from the first visible row, so subtracting
        // getFirstVisiblePosition maps the adapter position to its child; the position must be on
        // screen, or getChildAt returns null.
        texts(lv.getChildAt(position - lv.getFirstVisiblePosition()), row);
        return row.toString().trim();
    }

    /**
     * Walks the view tree depth first. A view that is not VISIBLE is skipped with all its
     * children, the rl_rank badge becomes the word medal without reading inside it, a TextView
     * adds its text, and any other group recurses into its children.
     */
    private static void texts(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v.getId() == R.id.rl_rank) {
            out.append(" medal");
        } else if (v instanceof TextView) {
            out.append(" ").append(((TextView) v).getText());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Pulls the list down: the refresh listener the tab set on its SwipeRefreshLayout runs. */
    private void pull() throws ReflectiveOperationException {
        // The listener is held in a private field of SwipeRefreshLayout, so it is read by
        // reflection and called directly instead of faking the drag gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(tab.findViewById(R.id.sf))).onRefresh();
        // The refresh only sends requests; waiting for their answers lets the lists hold the new
        // data before the asserts.
        Robo.waitForAnswers();
    }

    /** Moves the backend's clock to the given day from today, at 12 o'clock less the given minutes. */
    private static void at(long day, int minutesBefore) {
        // Local date and time of the target, for example at(1000, 10) is 11:50 on the day 1000
        // days from today, turned into epoch seconds in the system zone.
        long noon = LocalDate.now().plusDays(day).atTime(12, 0).minusMinutes(minutesBefore)
                .atZone(java.time.ZoneId.systemDefault()).toEpochSecond();
        // The difference from the present in seconds is passed, not the absolute time.
        Api.clock(noon - System.currentTimeMillis() / 1000);
    }

    /** A 5-minute challenge (goal 1000 gold) won on the given day: ten sign-ins of 100 on the days up to it. */
    private static void win(String token, long day) {
        at(day, 0);
        Api.post("challenge/beginChallenge", "token", token, "challenge_time_id", "1");
        // Runs from day - 9 to day inclusive, so it makes ten sign-ins; for day 1000 that is days
        // 991 to 1000, each at noon.
        for (long d = day - 9; d <= day; d++) {
            at(d, 0);
            Api.post("api/signNew", "token", token);
        }
    }

    /** A 5-minute challenge begun ten minutes before noon and lost at noon, after the given call's earnings. */
    private static void lose(String token, long day, String path, String... params) {
        // Beginning ten minutes before noon and calling at noon puts the call past the five
        // minutes of challenge 1.
        at(day, 10);
        Api.post("challenge/beginChallenge", "token", token, "challenge_time_id", "1");
        at(day, 0);
        // Builds the parameter list with the token pair first, followed by the caller's own pairs.
        String[] all = new String[params.length + 2];
        all[0] = "token";
        all[1] = token;
        System.arraycopy(params, 0, all, 2, params.length);
        Api.post(path, all);
    }

    @Test
    public void statsRecordsAndRankingsOfTodayAndYesterdayAndPullToRefreshReloads() throws ReflectiveOperationException {
        // Day 1000 is this test's own day: the lose calls at day - 1 fill yesterday's ranking and
        // those at day fill today's.
        long day = 1000;
        String b = Api.login("13913000002", 0), c = Api.login("13913000003", 0), e = Api.login("13913000004", 0);
        lose(b, day - 1, "api/signNew");
        lose(c, day - 1, "challenge/getChallenge");
        lose(b, day, "api/task/subDataN", "id", "102", "content", "b");
        lose(c, day, "api/signNew");
        lose(e, day, "challenge/getChallenge");
        String me = Api.login("13913000001", 0);
        // win(me, day - 10) signs on days 981 to 990 and win(me, day) on 991 to 1000, so the two
        // wins use separate days of sign-ins.
        win(me, day - 10);
        win(me, day);
        // The clock stays at noon of day 1000 from the last win, so the tab's today is that day
        // and its yesterday is day 999.
        open("13913000001");

        // Two successes; the rate is the five-minute earnings times twelve, so ￥1.0 (1000 gold)
        // gives 12.00 per hour.
        assertEquals("2 0.5 0.0 12.00", text(R.id.tv_success_num) + " " + text(R.id.tv_award) + " "
                + text(R.id.tv_total_award) + " " + text(R.id.tv_efficiency));
        assertEquals("[首次成功挑战手速赚1次(1/1) 奖励500金币 待领取, 成功挑战手速赚5次(2/5) 奖励2000金币 挑战中, "
                + "成功挑战手速赚10次(2/10) 奖励5000金币 挑战中]", rows(R.id.lv_success_record).toString());
        // The first three rows carry a medal and the fourth shows NO.4; names end in the last four
        // digits of each phone number.
        assertEquals("[medal 用户0001 ￥12.00/小时 ￥1.0, medal 用户0002 ￥2.40/小时 ￥0.2, "
                + "medal 用户0003 ￥1.20/小时 ￥0.1, NO.4 用户0004 ￥0.00/小时 ￥0.0]", rows(R.id.lv_today).toString());
        assertEquals("[medal 用户0002 ￥1.20/小时 ￥0.1, medal 用户0003 ￥0.00/小时 ￥0.0]", rows(R.id.lv_yestoday).toString());
        assertTrue(tab.findViewById(R.id.lv_today).isShown());
        assertFalse(tab.findViewById(R.id.lv_yestoday).isShown());
        // tv_shangzhou shows yesterday's list in place of today's, and tv_benzhou switches back.
        tab.findViewById(R.id.tv_shangzhou).performClick();
        assertFalse(tab.findViewById(R.id.lv_today).isShown());
        assertTrue(tab.findViewById(R.id.lv_yestoday).isShown());
        tab.findViewById(R.id.tv_benzhou).performClick();
        assertTrue(tab.findViewById(R.id.lv_today).isShown());
        assertFalse(tab.findViewById(R.id.lv_yestoday).isShown());

        // a fifth player today; the pull clears the lists and shows the new answer once
        lose(Api.login("13913000005", 0), day, "api/task/subDataN", "id", "103", "content", "f");
        pull();
        // Counts stay at 3 and 2 after the reload, so the old rows were cleared rather than added
        // to.
        assertEquals(3, rows(R.id.lv_success_record).size());
        // 用户0005 shows ￥0.1 like 用户0003, but its rate of 1.80 (0.15 times twelve) ranks it above
        // 用户0003's 1.20.
        assertEquals("[medal 用户0001 ￥12.00/小时 ￥1.0, medal 用户0002 ￥2.40/小时 ￥0.2, medal 用户0005 ￥1.80/小时 ￥0.1, "
                + "NO.4 用户0003 ￥1.20/小时 ￥0.1, NO.5 用户0004 ￥0.00/小时 ￥0.0]", rows(R.id.lv_today).toString());
        assertEquals(2, rows(R.id.lv_yestoday).size());
    }

    @Test
    public void claimButtonFollowsIsRewardAndAClaimReloadsWithClaimed() throws ReflectiveOperationException {
        long day = 2000;
        // Set before open, so the tab's today is day 2000, where this user has no success yet and
        // the claim button is off.
        at(day, 0);
        open("13913000011");
        TextView reward = tab.findViewById(R.id.tv_reward);
        assertEquals("领取 false", reward.getText() + " " + reward.isEnabled());
        assertEquals("首次成功挑战手速赚1次(0/1) 奖励500金币 挑战中", shownRow(R.id.lv_success_record, 0));
        // The token comes from the stored user that Login.as saved.
        win(SpConfig.getInstance(main).getUserInfo().getToken(), day);
        pull();
        assertEquals("首次成功挑战手速赚1次(1/1) 奖励500金币 待领取", shownRow(R.id.lv_success_record, 0));
        assertEquals("1 0.5 0.0 领取 true", text(R.id.tv_success_num) + " " + text(R.id.tv_award) + " "
                + text(R.id.tv_total_award) + " " + reward.getText() + " " + reward.isEnabled());

        reward.performClick();
        // The label changes first; waitForAnswers then lets the reload after the claim finish.
        Robo.waitUntil(() -> reward.getText().toString().equals("已领取"));
        Robo.waitForAnswers();
        assertEquals("领奖成功", ShadowToast.getTextOfLatestToast());
        // The claimed 0.5 moves from the pending award to the total, and the button stays off.
        assertEquals("1 0.0 0.5 false", text(R.id.tv_success_num) + " " + text(R.id.tv_award) + " "
                + text(R.id.tv_total_award) + " " + reward.isEnabled());
        List<String> records = rows(R.id.lv_success_record);
        assertEquals(3, records.size());
        assertEquals("首次成功挑战手速赚1次(1/1) 奖励500金币 已完成", records.get(0));
        // a finished record stays on this tab
        ListView list = tab.findViewById(R.id.lv_success_record);
        // Tapping a finished record leaves the challenge tab shown.
        list.performItemClick(null, 0, 0);
        assertEquals(ChallengeFragment.class, shown());
    }

    @Test
    public void helpDialogShowsTodayToTomorrowAndARecordInProgressOpensTheSpeedTab() {
        open("13913000021");
        tab.findViewById(R.id.iv_wenhao).performClick();
        Dialog help = ShadowDialog.getLatestDialog();
        SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
        // No at() call here, so the dialog uses the real date; 86400000 ms is one day, giving
        // today and tomorrow.
        assertEquals(format.format(new Date()) + " 到 " + format.format(new Date(System.currentTimeMillis() + 86400000L)) + " （今日）",
                ((TextView) help.findViewById(R.id.tv_time)).getText().toString());
        help.findViewById(R.id.iv_guanbi).performClick();
        assertFalse(help.isShowing());

        ListView list = tab.findViewById(R.id.lv_success_record);
        assertEquals("成功挑战手速赚5次(0/5) 奖励2000金币 挑战中", rows(R.id.lv_success_record).get(1));
        // The second record is still in progress, so tapping it switches to the ShousuFragment
        // tab.
        list.performItemClick(null, 1, 0);
        Robo.waitForAnswers();
        assertEquals(ShousuFragment.class, shown());
    }

    @Test
    public void anAnswerAfterTheUserLeftCrashesNothing() {
        Login.as("13913000031");
        // No assert: the test passes as long as Tabs.leave with the challenge tab's id throws
        // nothing.
        Tabs.leave(R.id.al_four);
    }

    /** The one tab fragment that is not hidden. */
    private Class<?> shown() {
        List<Class<?>> shown = new ArrayList<>();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                shown.add(f.getClass());
            }
        }
        // Exactly one tab fragment must be visible, or the test fails here.
        assertEquals(1, shown.size());
        return shown.get(0);
    }
}
