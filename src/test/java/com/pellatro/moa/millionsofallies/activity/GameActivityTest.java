package com.pellatro.moa.millionsofallies.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.pceggs.workwall.util.PceggsWallUtils;
import com.pellatro.moa.millionsofallies.R;
import com.pellatro.moa.millionsofallies.appconfig.SpConfig;
import com.pellatro.moa.millionsofallies.entity.LoginData;
import com.valmeren.boxsdk.page.BoxActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import support.Backend;
import support.Robo;
import support.Tabs;

/** 游戏试玩 (GameActivity from the 手速赚 tab): a tab per game category, each a paged list of its games. */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    private static final String CHESS = "象棋残局 围棋入门 五子棋 跳棋大战 军棋对决 飞行棋 国际象棋 斗兽棋 棋牌麻将 暗棋翻翻";
    private GameActivity games;

    @Before
    public void setUp() {
        games = Tabs.fromHub(Tabs.main("13800012001"), R.id.iv_ss1, GameActivity.class);
    }

    @After
    public void tearDown() {
        Tabs.close();
    }

    @Test
    public void aCategoryPagesToTheNoDataFooterAndRefreshes() {
        ListView chess = Robo.tabList(games, 3, 10);
        TabLayout tabs = games.findViewById(R.id.tab_layout);
        assertEquals("热门 休闲 角色 棋牌", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText() + " "
                + tabs.getTabAt(2).getText() + " " + tabs.getTabAt(3).getText());
        assertEquals(CHESS, Tabs.titles(chess));
        Tabs.scrollToEnd(chess);
        assertEquals("正在加载…", Tabs.footer(chess));
        Robo.waitUntil(() -> Tabs.rows(chess) == 11);
        Tabs.scrollToEnd(chess);
        Robo.waitUntil(() -> Tabs.footer(chess).equals("没有更多数据了"));
        assertEquals(CHESS + " 棋王争霸", Tabs.titles(chess));
        Tabs.pull(chess);
        Robo.waitUntil(() -> Tabs.rows(chess) == 10 && Tabs.footer(chess).isEmpty());
    }

    @Test
    public void rowsOpenTheirGameWithALogAndALoginReloadsEachTabsOwnCategory() {
        ListView chess = Robo.tabList(games, 3, 10);
        chess.performItemClick(null, 2, 0);
        Robo.waitUntil(() -> PceggsWallUtils.details.contains(Backend.url() + "game.html?id=23"));
        chess.performItemClick(null, 9, 0);
        Intent box = Robo.nextStarted(games);
        assertEquals(BoxActivity.class.getName() + " 2130", box.getComponent().getClassName() + " " + box.getStringExtra("id"));
        Robo.waitForAnswers();
        assertEquals(Arrays.asList("2130 16 21", "2123 4 21"), Tabs.logs());

        // the session ends on the server: a tap meets code 4 and the login screen; signing in again
        // reloads the tabs, each with its own category
        SpConfig.getInstance(games).saveUserInfo(new Gson().fromJson("{\"token\":\"expired\"}", LoginData.class));
        chess.performItemClick(null, 0, 0);
        LoginActivity login = Robo.start(Robo.nextStarted(games));
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800012001");
        login.findViewById(R.id.tv_login).performClick();
        Robo.waitUntil(login::isFinishing);
        Robo.waitForAnswers();
        assertEquals(CHESS, Tabs.titles(chess));
    }
}
