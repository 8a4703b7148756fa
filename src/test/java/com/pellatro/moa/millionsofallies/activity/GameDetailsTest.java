/*
 * Checks the game detail screens opened from GameActivity's tabs. Different tabs open different
 * detail classes, and each shows its game's data and reward tabs. On play, a screen opens the
 * game's web link, or launches the app once it is installed, and records the play with the
 * backend. In setUp, the user is signed in and the storage and phone permissions are granted
 * before GameActivity is built directly, without going through the hub. The helpers at the end
 * open a row, fake an installed app, and read which tabs are visible and how many rows a list has.
 */
package com.pellatro.moa.millionsofallies.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Robo.text;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.widget.ListView;

import com.pellatro.moa.millionsofallies.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import support.Backend;
import support.Login;
import support.Robo;

/** Game rows (GameActivity's tabs) open the game details; play opens the game or its download. */
@RunWith(RobolectricTestRunner.class)
public class GameDetailsTest {
    private GameActivity games;

    @Before
    public void setUp() {
        Login.as("13800010002");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.INTERNET);
        // Built directly with no intent, so the GameActivity here is not the hub-launched one used
        // in the other list tests.
        games = Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    @Test
    public void gameRowsOpenTheirDetailsAndPlayOpensTheGamesLink() {
        String[] titles = {"星河跑酷", "果园消消乐", "淘金小镇"};
        Class<?>[] screens = {GameDetailsActivity.class, GameDetailsActivity2.class, GameDetailsActivity3.class};
        for (int tab = 0; tab < 3; tab++) {
            // Row counts per tab are 3, 4 and 4. For example, tab 1, row 0 opens
            // GameDetailsActivity2 for 果园消消乐, and play then goes to game.html?id=2.
            Activity detail = Robo.start(openRow(tab, 0, new int[]{3, 4, 4}[tab]));
            assertEquals(screens[tab], detail.getClass());
            // The title is filled in only after the detail request answers, so the test waits for
            // it before comparing.
            Robo.waitUntil(() -> text(detail, R.id.tv_game_title).length() > 0);
            assertEquals(titles[tab], text(detail, R.id.tv_game_title));
            detail.findViewById(R.id.tv_play).performClick();
            assertEquals(Backend.url() + "game.html?id=" + new int[]{1, 2, 5}[tab], Robo.nextStarted(detail).getDataString());
        }
    }

    @Test
    public void playOnATakenDownGameDoesNothing() {
        // as a home banner opens it; the details never arrive
        Activity detail = Robolectric.buildActivity(GameDetailsActivity.class,
                new Intent().putExtra("id", 999).putExtra("title", "")).setup().get();
        Robo.waitForAnswers();
        assertEquals("该游戏已下架", ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.tv_play).performClick();
        Robo.waitForAnswers();
        // Play must neither start a screen nor close the detail when it has no game data.
        assertTrue(shadowOf(detail).getNextStartedActivity() == null && !detail.isFinishing());
    }

    @Test
    public void xianwanDetailShowsAwardsAndRankingCopiesTheCodeAndPlays() {
        GameDetailsActivity4 detail = Robo.start(openRow(2, 1, 4));
        Robo.waitUntil(() -> text(detail, R.id.tv_title).equals("[元]剑影江湖"));
        assertEquals("[元]剑影江湖 88.5 新用户专享 武侠动作手游", text(detail, R.id.tv_game_title) + " " + text(detail, R.id.tv_top_gold)
                + " " + text(detail, R.id.tv_game_data) + " " + text(detail, R.id.tv_tieshi));
        assertEquals("任务奖励 充值奖励 排名奖励", shownTabs(detail));
        // The task tab starts selected with 2 reward rows. On this screen the recharge tab reuses
        // lv_Reward, which then holds 1 row.
        assertEquals(2, count(detail, R.id.lv_Reward));
        detail.findViewById(R.id.al_recharge).performClick();
        assertEquals(1, count(detail, R.id.lv_Reward));
        detail.findViewById(R.id.al_ranking).performClick();
        assertTrue(detail.findViewById(R.id.lv_ranking).isShown());
        assertEquals("2 排名", count(detail, R.id.lv_ranking) + " " + text(detail, R.id.tv_type));

        // A long press copies the device code. The clipboard then holds tv_id's text without its
        // "设备码: " prefix.
        detail.findViewById(R.id.al_long).performLongClick();
        assertEquals("BM复制成功", ShadowToast.getTextOfLatestToast());
        ClipboardManager clip = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text(detail, R.id.tv_id), "设备码: " + clip.getText());

        // Answers are drained first, so play acts on a detail that has fully loaded.
        Robo.waitForAnswers();
        detail.findViewById(R.id.tv_play).performClick();
        // Without an installed app, play opens the web link and records the play as task 601 with
        // business_type 10.
        assertEquals(Backend.url() + "game.html?id=6", Robo.nextStarted(detail).getDataString());
        Robo.waitUntil(() -> Login.records().contains("\"task_id\":\"601\",\"business_type\":10,\"task_name\":\"剑影江湖\""));
        install("com.example.jianying");
        // Once the package has a launcher entry, the same tap launches that app instead.
        detail.findViewById(R.id.tv_play).performClick();
        assertEquals("com.example.jianying", Robo.nextStarted(detail).getComponent().getPackageName());
    }

    @Test
    public void xianwanGameWithoutRankingKeepsItsAwardTabsAndWithoutLinkCannotBePlayed() {
        GameDetailsActivity4 detail = Robo.start(openRow(2, 2, 4));
        Robo.waitUntil(() -> text(detail, R.id.tv_title).equals("[元]武林外传"));
        // The tab labels come from the game's own data: this game has no ranking tab, and its
        // award tabs are named differently.
        assertEquals("新手奖励 首充奖励", shownTabs(detail));
        assertFalse(detail.findViewById(R.id.tv_tieshi).isShown());
        Robo.waitForAnswers();
        detail.findViewById(R.id.tv_play).performClick();
        // A game without a link refuses to play with a toast instead of starting anything.
        assertEquals("该任务无法试玩", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void xianwanAndXiquTabsAndPlayOnATakenDownGameDoNothing() {
        for (Class<? extends Activity> screen : Arrays.asList(GameDetailsActivity4.class, GameDetailsActivity5.class)) {
            // Both screens take the game by thirdid, and 999 matches no game, so the task tab and
            // play have no data to act on.
            Activity detail = Robolectric.buildActivity(screen, new Intent().putExtra("thirdid", 999).putExtra("title", "")).setup().get();
            Robo.waitForAnswers();
            detail.findViewById(R.id.al_task).performClick();
            detail.findViewById(R.id.tv_play).performClick();
            Robo.waitForAnswers();
            assertTrue(shadowOf(detail).getNextStartedActivity() == null && !detail.isFinishing());
        }
    }

    @Test
    public void xiquDetailShowsAwardsRechargeAndRankingAndPlays() {
        GameDetailsActivity5 detail = Robo.start(openRow(0, 1, 3));
        Robo.waitUntil(() -> text(detail, R.id.tv_title).equals("[休]萌宠庄园"));
        assertEquals("[休]萌宠庄园 66 每日签到送礼", text(detail, R.id.tv_game_title) + " " + text(detail, R.id.tv_top_gold)
                + " " + text(detail, R.id.tv_game_data));
        assertEquals("任务奖励 充值奖励 排名", shownTabs(detail));
        assertEquals(2, count(detail, R.id.lv_Reward));
        detail.findViewById(R.id.al_recharge).performClick();
        // Unlike GameDetailsActivity4, this screen shows recharge rows in their own lv_recharge
        // list.
        assertTrue(detail.findViewById(R.id.lv_recharge).isShown());
        assertEquals(1, count(detail, R.id.lv_recharge));
        detail.findViewById(R.id.al_ranking).performClick();
        assertEquals(2, count(detail, R.id.lv_ranking));

        Robo.waitForAnswers();
        detail.findViewById(R.id.tv_play).performClick();
        assertEquals(Backend.url() + "game.html?id=7", Robo.nextStarted(detail).getDataString());
        Robo.waitUntil(() -> Login.records().contains("\"task_id\":\"701\",\"business_type\":11,\"task_name\":\"萌宠庄园\""));
        // This play record also carries the game's cateid, 18.
        assertTrue(Login.records().contains("\"cateid\":18"));
    }

    /**
     * Taps one row of a GameActivity tab and returns the intent of the screen it started.
     */
    private Intent openRow(int tab, int row, int rows) {
        Robo.tabList(games, tab, rows).performItemClick(null, row, 0);
        return Robo.nextStarted(games);
    }

    /**
     * Registers the package and a launcher activity, so a MAIN/LAUNCHER intent for that package
     * resolves the way an installed app's would.
     */
    private static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = pkg;
        launcher.activityInfo.name = pkg + ".MainActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), launcher);
    }

    /**
     * Joins the labels of the visible reward tabs, in the order task, recharge, number, ranking.
     * The null check is needed because a detail screen may lack some of these views.
     */
    private static String shownTabs(Activity detail) {
        StringBuilder shown = new StringBuilder();
        for (int id : new int[]{R.id.tv_task, R.id.tv_recharge, R.id.tv_number, R.id.tv_ranking}) {
            if (detail.findViewById(id) != null && detail.findViewById(id).isShown()) {
                shown.append(shown.length() > 0 ? " " : "").append(text(detail, id));
            }
        }
        return shown.toString();
    }

    private static int count(Activity activity, int id) {
        return ((ListView) activity.findViewById(id)).getAdapter().getCount();
    }
}
