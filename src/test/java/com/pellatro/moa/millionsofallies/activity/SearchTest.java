/*
 * Checks the search flow reached from 游戏试玩. SearchActivity sends a keyword, and
 * SearchDetailsActivity shows a task block, a game block or a no-data block, depending on what
 * came back. In setUp, GameActivity is opened from the hub and its search screen is started. find
 * types a keyword and opens the results for it. block turns one result block into a row count, or
 * "-" when it is hidden. Result rows must open the same way as on the normal lists, and games
 * opened through partners must add their own log lines.
 */
package com.pellatro.moa.millionsofallies.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.component.dly.xzzq_ywsdk.YwSDK_WebActivity;
import com.pceggs.workwall.util.PceggsWallUtils;
import com.pellatro.moa.millionsofallies.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jfq.wowan.com.myapplication.PlayMeUtil;
import support.Backend;
import support.Robo;
import support.Tabs;

/** Search (from 游戏试玩's search): SearchActivity sends the keyword, SearchDetailsActivity lists what came back. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private SearchActivity search;

    @Before
    public void setUp() {
        GameActivity games = Tabs.fromHub(Tabs.main("13800012003"), R.id.iv_ss1, GameActivity.class);
        games.findViewById(R.id.tv_search).performClick();
        // Every test works from this one SearchActivity, and find reuses it for each keyword.
        search = Robo.start(Robo.nextStarted(games));
    }

    private SearchDetailsActivity find(String keyword) {
        ((EditText) search.findViewById(R.id.et_keyword)).setText(keyword);
        search.findViewById(R.id.tv_search).performClick();
        return Robo.start(Robo.nextStarted(search));
    }

    /** The rows of a result block, or "-" when the block is hidden. */
    private static String block(SearchDetailsActivity found, int block, int list) {
        // For example, a visible task block with two rows gives "2".
        return found.findViewById(block).getVisibility() != View.VISIBLE ? "-"
                : "" + ((ListView) found.findViewById(list)).getAdapter().getCount();
    }

    @After
    public void tearDown() {
        Tabs.close();
    }

    @Test
    public void blocksShowByEmptinessAndAnEmptyKeywordIsRefused() {
        ((EditText) search.findViewById(R.id.et_keyword)).setText(" ");
        search.findViewById(R.id.tv_search).performClick();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).getNextStartedActivity());
        List<String> shown = new ArrayList<>();
        for (String keyword : new String[]{"问", "浏览", "大", "无此"}) {
            SearchDetailsActivity found = find(keyword);
            shown.add(block(found, R.id.al_task, R.id.lv_task) + " " + block(found, R.id.al_game, R.id.lv_game)
                    + " " + (found.findViewById(R.id.al_no_data).getVisibility() == View.VISIBLE ? "无" : "-"));
        }
        // Each entry reads as tasks, games, no-data. For example, "问" finds 2 tasks and 1 game,
        // while "无此" finds nothing, so only the no-data block shows.
        assertEquals(Arrays.asList("2 1 -", "2 - -", "- 2 -", "- - 无"), shown);
    }

    @Test
    public void rowsOpenAsOnTheListsAndGamesLogTheirOwnPartner() {
        List<String> opened = new ArrayList<>();
        // Keeps the first results screen, for "大", so a later check can see that its game block
        // was left alone.
        SearchDetailsActivity big = null;
        for (String keyword : new String[]{"大", "园", "星河", "多多", "淘金", "剑影", "方块", "三国"}) {
            SearchDetailsActivity found = find(keyword);
            big = big == null ? found : big;
            ListView games = found.findViewById(R.id.lv_game);
            for (int row = 0; row < games.getAdapter().getCount(); row++) {
                // The partner records are counted before the tap, so a record added by this tap
                // can be found at that index.
                int pceggs = PceggsWallUtils.details.size();
                int yuwan = YwSDK_WebActivity.opened.size();
                games.performItemClick(null, row, 0);
                Robo.waitForAnswers();
                Intent next = shadowOf(found).getNextStartedActivity();
                String id = "";
                for (String key : new String[]{"id", "ad_id", "taojin_id", "thirdid"}) {
                    // The keys are checked in order, and a later key that is present replaces an
                    // earlier one. For example, a DuoyuWebViewActivity row is recorded with its id
                    // 401.
                    id = next != null && next.hasExtra(key) ? "" + next.getExtras().get(key) : id;
                }
                // A tap that starts no activity is credited to whichever partner recorded
                // something new, with PlayMeUtil as the fallback.
                opened.add(next != null ? next.getComponent().getShortClassName().replaceAll(".*\\.", "") + " " + id
                        : PceggsWallUtils.details.size() > pceggs ? PceggsWallUtils.details.get(pceggs)
                        : YwSDK_WebActivity.opened.size() > yuwan ? "鱼玩 " + YwSDK_WebActivity.opened.get(yuwan)
                        : "我玩 " + PlayMeUtil.opened.get(PlayMeUtil.opened.size() - 1)[2]);
            }
        }
        // "大" matches two games: the first goes to the PceggsWallUtils wall and the second to 我玩
        // 901.
        assertEquals(Arrays.asList(Backend.url() + "game.html?id=3", "我玩 901", "GameDetailsActivity2 201", "GameDetailsActivity5 701",
                "GameDetailsActivity 1", "DuoyuWebViewActivity 401", "GameDetailsActivity3 501", "GameDetailsActivity4 601",
                "鱼玩 801", "BoxActivity 1001"), opened);
        // Only the four games opened through partners are logged, newest first, so 1001 (opened
        // for "三国") leads.
        assertEquals(Arrays.asList("1001 16 18", "801 14 19", "901 15 20", "301 4 19"), Tabs.logs());

        SearchDetailsActivity survey = find("问");
        ListView tasks = survey.findViewById(R.id.lv_task);
        tasks.performItemClick(null, 0, 0);
        Robo.waitForAnswers();
        assertEquals(Backend.url() + "task.html?id=103", PceggsWallUtils.details.get(PceggsWallUtils.details.size() - 1));
        // The task opened through the wall is logged too, and as the newest entry it sits at index
        // 0.
        assertEquals("103 9 6", Tabs.logs().get(0));
        tasks.performItemClick(null, 1, 0);
        Intent detail = shadowOf(survey).getNextStartedActivity();
        // The second task row opens TaskDetailsActivity with the id 106 as a string and with cate
        // 3 and type 1 as ints.
        assertEquals("TaskDetailsActivity 106 3 1", detail.getComponent().getShortClassName().replaceAll(".*\\.", "") + " "
                + detail.getStringExtra("id") + " " + detail.getIntExtra("cate", 0) + " " + detail.getIntExtra("type", 0));

        // a web task stopped from one result list leaves that list only; a list without task rows stays as it was
        SearchDetailsActivity web = find("浏览");
        ((ListView) web.findViewById(R.id.lv_task)).performItemClick(null, 0, 0);
        ZrbWebViewActivity task = Robo.start(shadowOf(web).getNextStartedActivity());
        task.findViewById(R.id.tv_stop).performClick();
        Robo.waitUntil(task::isFinishing);
        // Stopping the task drops the "浏览" task block from 2 rows to 1. The "问" task block and the
        // "大" game block keep their 2 rows.
        assertEquals("1 2 2", block(web, R.id.al_task, R.id.lv_task) + " " + block(survey, R.id.al_task, R.id.lv_task)
                + " " + block(big, R.id.al_game, R.id.lv_game));
    }
}
