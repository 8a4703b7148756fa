/*
 * Robolectric tests of the task screens reached from the main activity that Tabs.main builds for
 * one number. One test opens TaskActivity from a hub icon and checks each category tab's list, a
 * tap on a task, and the reload after an ObtainedEvent. Two tests open the second bottom-bar tab
 * and use its TabLayout and ViewPager, and the last leaves that tab while a request is still out.
 * The fake API clock is shared state, so tearDown puts it back to zero before the tabs are closed.
 */
package com.pellatro.moa.millionsofallies.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pceggs.workwall.util.PceggsWallUtils;
import com.pellatro.moa.millionsofallies.MainActivity;
import com.pellatro.moa.millionsofallies.R;
import com.pellatro.moa.millionsofallies.activity.LoginActivity;
import com.pellatro.moa.millionsofallies.activity.SearchActivity;
import com.pellatro.moa.millionsofallies.activity.TaskActivity;
import com.pellatro.moa.millionsofallies.appconfig.SpConfig;
import com.pellatro.moa.millionsofallies.entity.GalleryEvent;
import com.pellatro.moa.millionsofallies.entity.LoginData;
import com.pellatro.moa.millionsofallies.entity.ObtainedEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

import support.Api;
import support.Backend;
import support.Robo;
import support.Tabs;

/** The task tabs: 综合任务 (TaskActivity from the 手速赚 tab) and the bottom bar's tab 2 (TaskFragment). */
@RunWith(RobolectricTestRunner.class)
public class TaskTabsTest {
    /**
     * Built again before each test by setUp, so no test sees screens another test opened.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        main = Tabs.main("13800012002");
    }

    @After
    public void tearDown() {
        // The first test moves the clock ten years ahead, so it must be reset here or later tests
        // would see every task as ended.
        Api.clock(0);
        Tabs.close();
    }

    /**
     * The no-data view lies in the subtree of the list's grandparent, two levels above the list,
     * and not inside the ListView itself.
     */
    private static View noData(ListView list) {
        return ((View) list.getParent().getParent()).findViewById(R.id.al_no_data);
    }

    private static ListView list(ViewPager pager, int tab) {
        // Returns the list inside the page fragment at that tab. Fragment.getView is null until
        // the fragment's view exists, so callers first wait for the tabs to load or select the
        // tab.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.listview);
    }

    @Test
    public void categoryTabsListTheirTasksOpenThemAndReloadOnObtainedEvent() {
        TaskActivity tasks = Tabs.fromHub(main, R.id.iv_ss2, TaskActivity.class);
        assertEquals("注册小说会员 关注生活号", String.join(" ", Tabs.titles(Robo.tabList(tasks, 0, 2))));
        ListView survey = Robo.tabList(tasks, 1, 2);
        assertEquals("购物习惯问卷 出行方式问卷", String.join(" ", Tabs.titles(survey)));
        // A tap on row 0 of the survey tab is expected to pass that task's detail URL, with id
        // 103, to the wall utility.
        survey.performItemClick(null, 0, 0);
        Robo.waitForAnswers();
        assertEquals(Arrays.asList(Backend.url() + "task.html?id=103"), PceggsWallUtils.details);
        ListView web = Robo.tabList(tasks, 2, 2);
        assertEquals("浏览商城三分钟 浏览资讯五分钟", String.join(" ", Tabs.titles(web)));
        Robo.waitForAnswers();
        // Exactly one log entry is expected, written after the single task tap above.
        assertEquals(Arrays.asList("103 9 6"), Tabs.logs());

        // ten years on every task has ended: a refresh shows the no-data view; back to now, a task
        // detail that finds its task gone posts ObtainedEvent and the tab shows its list again
        Api.clock(3650L * 86400);
        Tabs.pull(web);
        Robo.waitForAnswers();
        assertTrue(noData(web).isShown());
        assertFalse(web.isShown());
        // The clock goes back to now before the event is posted, so the reload it triggers finds
        // the tasks alive again.
        Api.clock(0);
        EventBus.getDefault().post(new ObtainedEvent(0));
        // Two rows means the web tab's list is back, so the list is shown and the no-data view is
        // hidden.
        Robo.waitUntil(() -> Tabs.rows(web) == 2);
        assertTrue(web.isShown());
        assertFalse(noData(web).isShown());
    }

    @Test
    public void secondTabListsAllTasksPagesACategoryPerTabSearchesAndFollowsGalleryEvents() {
        main.findViewById(R.id.al_second).performClick();
        // Idling the main looper commits the fragment switch, so the bottom-bar fragment is at
        // index 1 with its view created.
        shadowOf(Looper.getMainLooper()).idle();
        View view = main.getSupportFragmentManager().getFragments().get(1).getView();
        TabLayout tabs = view.findViewById(R.id.tab_layout);
        ViewPager pager = view.findViewById(R.id.vp_content);
        // Four tabs: an "all" tab at position 0, then the three categories. Survey is at position
        // 2 and web at position 3, which the later asserts depend on.
        Robo.waitUntil(() -> tabs.getTabCount() == 4);
        ListView all = list(pager, 0);
        // Six rows are the two tasks of each of the three categories, in the mixed order the
        // server gives.
        Robo.waitUntil(() -> Tabs.rows(all) == 6);
        assertEquals("注册小说会员 关注生活号 购物习惯问卷 浏览商城三分钟 出行方式问卷 浏览资讯五分钟", String.join(" ", Tabs.titles(all)));
        Tabs.scrollToEnd(all);
        // Scrolling to the end asks for another page, and the footer then reads "no more data".
        Robo.waitUntil(() -> Tabs.footer(all).equals("没有更多数据了"));
        tabs.getTabAt(2).select();
        Robo.waitUntil(() -> Tabs.rows(list(pager, 2)) == 2);
        assertEquals("购物习惯问卷 出行方式问卷", String.join(" ", Tabs.titles(list(pager, 2))));

        // search, behind the login gate
        SpConfig sp = SpConfig.getInstance(main);
        LoginData user = sp.getUserInfo();
        // An empty LoginData makes the user look logged out, so the search tap opens LoginActivity
        // instead of search.
        sp.saveUserInfo(new LoginData());
        view.findViewById(R.id.tv_search).performClick();
        assertEquals(LoginActivity.class.getName(), Robo.nextStarted(main).getComponent().getClassName());
        // The saved user is restored before the second tap, otherwise search would stay behind the
        // login gate.
        sp.saveUserInfo(user);
        view.findViewById(R.id.tv_search).performClick();
        assertEquals(SearchActivity.class.getName(), Robo.nextStarted(main).getComponent().getClassName());

        EventBus.getDefault().post(new GalleryEvent("task", 3));
        // Selecting the tab from the event needs the posted work to run, so the looper is idled
        // for 100 ms of fake time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(3, tabs.getSelectedTabPosition());
        Robo.waitUntil(() -> Tabs.rows(list(pager, 3)) == 2);
        assertEquals("浏览商城三分钟 浏览资讯五分钟", String.join(" ", Tabs.titles(list(pager, 3))));
    }

    @Test
    public void tappingTheNoDataFooterOfAllTasksOpensNothing() {
        main.findViewById(R.id.al_second).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View view = main.getSupportFragmentManager().getFragments().get(1).getView();
        Robo.waitUntil(() -> ((TabLayout) view.findViewById(R.id.tab_layout)).getTabCount() == 4);
        ListView all = list(view.findViewById(R.id.vp_content), 0);
        // The footer is tapped before any more pages have loaded, and no activity may start from
        // that tap.
        Tabs.tapFooter(all);
        Robo.waitForAnswers();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aTaskMenuAnsweredAfterTheUserLeftCrashesNothing() {
        Tabs.leave(R.id.al_second);
    }
}
