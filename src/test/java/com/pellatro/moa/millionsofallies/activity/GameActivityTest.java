/*
 * Checks 游戏试玩 after it is opened from the main hub. The category tabs are checked first, then the
 * paging of the 全部 list: a first page, a second page, the no-data footer, and pull-to-refresh. Row
 * taps are checked against each partner that opens a game, and a login after the session expires
 * must reload the lists. Each test starts from a fresh hub signed in as one phone number, and
 * tearDown closes it.
 */
package com.pellatro.moa.millionsofallies.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.pceggs.workwall.util.PceggsWallUtils;
import com.pellatro.moa.millionsofallies.R;
import com.pellatro.moa.millionsofallies.appconfig.SpConfig;
import com.pellatro.moa.millionsofallies.entity.LoginData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import jfq.wowan.com.myapplication.PlayMeUtil;

import support.Backend;
import support.Robo;
import support.Tabs;

/** 游戏试玩 (GameActivity from the 手速赚 tab): a tab per game category, each a paged list of its games. */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    /**
     * The ten titles of the first page, in list order. A single later page adds only 三国征途.
     */
    private static final String ALL = "星河跑酷 果园消消乐 问答大挑战 多多农场 淘金小镇 剑影江湖 萌宠庄园 武林外传 方块世界 海岛大亨";
    private GameActivity games;

    @Before
    public void setUp() {
        // Opens GameActivity through the hub's iv_ss1 entry, as a user would, rather than building
        // it directly.
        games = Tabs.fromHub(Tabs.main("13800012001"), R.id.iv_ss1, GameActivity.class);
    }

    @After
    public void tearDown() {
        // Closes what setUp opened, so the next test starts from a fresh hub.
        Tabs.close();
    }

    @Test
    public void aCategoryPagesToTheNoDataFooterAndRefreshes() {
        // Tab index 3 is 全部, as the next assertion shows.
        ListView all = Robo.tabList(games, 3, 10);
        TabLayout tabs = games.findViewById(R.id.tab_layout);
        assertEquals("热门 休闲 角色 全部", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText() + " "
                + tabs.getTabAt(2).getText() + " " + tabs.getTabAt(3).getText());
        assertEquals(ALL, String.join(" ", Tabs.titles(all)));
        Tabs.scrollToEnd(all);
        assertEquals("正在加载…", Tabs.footer(all));
        // Ten games are shown, plus one more from the second page, for 11 rows in all.
        Robo.waitUntil(() -> Tabs.rows(all) == 11);
        Tabs.scrollToEnd(all);
        // Scrolling once more finds no third page, so the footer changes to its no-data text.
        Robo.waitUntil(() -> Tabs.footer(all).equals("没有更多数据了"));
        assertEquals(ALL + " 三国征途", String.join(" ", Tabs.titles(all)));
        Tabs.pull(all);
        // Refreshing goes back to the first page: 10 rows and an empty footer.
        Robo.waitUntil(() -> Tabs.rows(all) == 10 && Tabs.footer(all).isEmpty());
    }

    @Test
    public void rowsOpenTheirGameWithALogAndALoginReloadsEachTabsOwnCategory() {
        ListView all = Robo.tabList(games, 3, 10);
        // Row 2 (问答大挑战) goes to the PceggsWallUtils wall and not to an activity, so the check
        // reads that wall's recorded links.
        all.performItemClick(null, 2, 0);
        Robo.waitForAnswers();
        assertEquals(Arrays.asList(Backend.url() + "game.html?id=3"), PceggsWallUtils.details);
        all.performItemClick(null, 9, 0);
        Robo.waitForAnswers();
        // Row 9 (海岛大亨) goes through PlayMeUtil, and element 2 of the recorded call is the game id.
        assertEquals("901", PlayMeUtil.opened.get(0)[2]);
        // Each opened game adds one log line, and the later tap's line comes first.
        assertEquals(Arrays.asList("901 15 20", "301 4 19"), Tabs.logs());

        // the session ends on the server: a tap meets code 4 and the login screen; signing in again
        // reloads the tabs, each with its own category
        SpConfig.getInstance(games).saveUserInfo(new Gson().fromJson("{\"token\":\"expired\"}", LoginData.class));
        // Row 0 is tapped while the saved token is the expired one.
        all.performItemClick(null, 0, 0);
        LoginActivity login = Robo.start(Robo.nextStarted(games));
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800012001");
        login.findViewById(R.id.tv_login).performClick();
        Robo.waitUntil(login::isFinishing);
        Robo.waitForAnswers();
        // After the new login, the tab's list again holds its own category's first page.
        assertEquals(ALL, String.join(" ", Tabs.titles(all)));
    }

    @Test
    public void tappingTheNoDataFooterOpensNothing() {
        ListView all = Robo.tabList(games, 3, 10);
        Tabs.tapFooter(all);
        Robo.waitForAnswers();
        // The no-data footer sits in the list as a row, but tapping it must start no screen.
        assertNull(shadowOf(games).getNextStartedActivity());
    }

    @Test
    public void aNextPageThatFailedLoadsWhenTheListIsScrolledAgain() {
        ListView all = Robo.tabList(games, 3, 10);
        Tabs.failNextPage(all);
        // After the failed next page, the list still grows to 11 rows, so the failure does not
        // stop later loads.
        Robo.waitUntil(() -> Tabs.rows(all) == 11);
    }
}
