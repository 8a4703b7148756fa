/*
 * Drives the home tab of MainActivity: the header with balance and bonus, the update prompt, the
 * banner, the category tabs with their game and task lists, the shortcut areas and the Taobao
 * promo dialog. launch grants permissions, starts the activity and keeps the first fragment's view
 * in home; tearDown destroys the activity unless a test already did. Taps are checked through
 * started and next, which read the activity the app launched, and through the static records of
 * partner SDK classes and Login.records. Most flows are checked once logged out, where they lead
 * to LoginActivity, and again after Login.as.
 */
package com.pellatro.moa.millionsofallies.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Robo.describe;
import static support.Tabs.footer;
import static support.Tabs.titles;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.award.GameDetailFragment;

import com.component.dly.xzzq_ywsdk.YwSDK;
import com.component.dly.xzzq_ywsdk.YwSDK_WebActivity;
import com.fenneLin.views.YmConfig;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.pceggs.workwall.util.PceggsWallUtils;
import com.pellatro.moa.millionsofallies.MainActivity;
import com.pellatro.moa.millionsofallies.R;
import com.pellatro.moa.millionsofallies.activity.AlipayActivity;
import com.pellatro.moa.millionsofallies.appconfig.SpConfig;
import com.pellatro.moa.millionsofallies.entity.LoginData;
import com.pellatro.moa.millionsofallies.entity.NewSignEvent;
import com.valmeren.boxsdk.page.BoxActivity;

import jfq.wowan.com.myapplication.PlayMeUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import support.Api;
import support.Backend;
import support.Login;
import support.Robo;
import support.Tabs;

/** The home tab (MainFragment with its game and task lists) as MainActivity shows it, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {
    /**
     * Kept so tearDown and aPromoLinkDueAfterTheUserLeftOpensNothing can drive the activity's
     * lifecycle.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    /**
     * The home tab's root view; text and list look up views in it.
     */
    private View home;

    /** Starts the app as a user who has allowed every permission it asks for. */
    private void launch() {
        // Granting these in the shadow application keeps startup from waiting on permission
        // answers.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.INTERNET);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // The home fragment is the first one the manager lists after setup.
        home = main.getSupportFragmentManager().getFragments().get(0).getView();
        // Startup sends backend requests; their answers must land before the header and lists are
        // read.
        Robo.waitForAnswers();
    }

    @After
    public void tearDown() {
        // Pending answers are let through before the activity goes away.
        Robo.waitForAnswers();
        // A test that destroyed the activity itself must not destroy it twice.
        if (!main.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void headerShowsZerosLoggedOutThenTheStoredUserAndRefreshesOnSignIn() {
        // Registers the first user and reads back its userid so the next sign-ups can name it as
        // their inviter.
        int inviter = Api.post("api/user/getUserInfo", "token", Api.login("13800090001", 0))
                .getAsJsonObject("data").getAsJsonObject("user").get("userid").getAsInt();
        Api.login("13800090002", inviter);
        launch();
        assertEquals("余额0元 0%", text(R.id.tv_yue) + " " + text(R.id.tv_addition));
        assertEquals(1, SpConfig.getInstance(main).getIsGamePlug());
        // With the installed version left as it is, no update prompt shows.
        assertNull(updatePrompt());

        Login.as("13800090001");
        // Signing in while the activity runs makes the header reload on its own, so the test waits
        // for it.
        Robo.waitUntil(() -> text(R.id.tv_yue).equals("余额1元"));
        assertEquals("0%", text(R.id.tv_addition));
        ImageView avatar = home.findViewById(R.id.img_user_icon);
        Robo.waitUntil(() -> avatar.getDrawable() instanceof BitmapDrawable);

        // a sign-in (and 1000 more from another invited friend) shows its bonus at once, then the refreshed user
        Api.login("13800090003", inviter);
        Api.post("api/signNew", "device", "home-test", "token", SpConfig.getInstance(main).getUserInfo().getToken());
        EventBus.getDefault().post(new NewSignEvent("1"));
        // The event's value is shown at once, without the percent sign, before the refreshed user
        // arrives.
        assertEquals("1", text(R.id.tv_addition));
        Robo.waitUntil(() -> text(R.id.tv_addition).equals("1%"));
        Robo.waitForAnswers();
        // The stored user now has 2100 gold, shown as 余额2元.
        assertEquals("2100 余额2元", SpConfig.getInstance(main).getUserInfo2().getGold() + " " + text(R.id.tv_yue));
    }

    @Test
    public void aNewerVersionOpensTheUpdatePrompt() {
        PackageInfo installed = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        // The shadow's package info is changed in place, so the app reads version code 55 at
        // launch.
        installed.versionCode = 55;
        launch();
        AlertDialog update = updatePrompt();
        assertEquals("发现新版本 2.0.3 修复已知问题", shadowOf(update).getTitle() + " " + shadowOf(update).getMessage());
        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button opens the download link of the backend's host.
        assertEquals(Backend.url() + "download/app.apk", next().getDataString());
    }

    @Test
    public void bannerTapsOpenTheirTargetsBehindTheLoginGate() {
        launch();
        // The banner's first child is the ViewPager that holds its pages.
        ViewPager pager = (ViewPager) ((ViewGroup) home.findViewById(R.id.banner)).getChildAt(0);
        // With a limit of 20, all 11 pages stay attached as children, so getChildAt can reach each
        // one.
        pager.setOffscreenPageLimit(20);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(11, pager.getChildCount());
        for (int i = 0; i < 11; i++) {
            pager.getChildAt(i).performClick();
            // Logged out, every banner leads to LoginActivity except the fifth, which starts no
            // screen.
            assertEquals(i == 4 ? null : "LoginActivity", describe(started()));
        }
        // Three seconds of main-looper time move the pager to item 1 by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, pager.getCurrentItem());

        Login.as("13800090011");
        String host = Backend.url();
        // A null target means the tap starts no activity.
        String[] targets = {"WebActivity url=" + host + "article.html?id=1", "TaskDetailsActivity cate=2 id=101",
                "GameDetailsActivity id=1 title=", "ArticleDetailsActivity articleId=2", null,
                "WebActivity url=https://example.com/promo.html", "GameDetailsActivity2 ad_id=201",
                "GameDetailsActivity3 taojin_id=501", null, "InviteActivity articleId=0", null};
        for (int i = 0; i < 11; i++) {
            pager.getChildAt(i).performClick();
            assertEquals(targets[i], describe(started()));
        }
        // taskType 4 shows the 手速赚 tab, 6 opens the reader for the user
        assertTrue(main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ShousuFragment && !f.isHidden()));
        LoginData user = SpConfig.getInstance(main).getUserInfo();
        // YmConfig.opened keeps every call in order; its last entry must be buyuserid and userid
        // joined by |.
        assertEquals(user.getBuyuserid() + "|" + user.getUserid(), YmConfig.opened.get(YmConfig.opened.size() - 1));
    }

    @Test
    public void categoryTabsLoadTheirGamesAndAnEmptyPageEndsPaging() {
        launch();
        TabLayout tabs = home.findViewById(R.id.tab_layout);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            names.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        assertEquals("[热门, 综合任务, 休闲, 角色, 全部]", names.toString());
        // Waits until the hot tab lists exactly three games.
        ListView hot = list(0, 3);
        assertEquals("[星河跑酷, 萌宠庄园, 三国征途]", titles(hot).toString());
        // a row: people (thirdType 0) or description, gold with its unit in the asset font, category tag
        View row = hot.getAdapter().getView(0, null, hot);
        // thirdType 0 shows a player count and hides the description.
        assertTrue(Robo.text(row, R.id.tv_num).matches("\\d+ 人"));
        assertFalse(row.findViewById(R.id.tv_message).isShown());
        assertEquals("5 万金币 热门", Robo.text(row, R.id.tv_gold) + " " + Robo.text(row, R.id.tv_jb) + " " + Robo.text(row, R.id.tv_cate_name));
        // The gold figure uses a font other than the default.
        assertTrue(((TextView) row.findViewById(R.id.tv_gold)).getTypeface() != Typeface.DEFAULT);
        assertEquals("养成三只宠物", Robo.text(hot.getAdapter().getView(1, null, hot), R.id.tv_message));

        tabs.getTabAt(1).select();
        // The label above the list follows the selected tab: tab 1 lists tasks, the others games.
        assertEquals("任务列表", text(R.id.tv_game_task));
        tabs.getTabAt(3).select();
        assertEquals("游戏列表", text(R.id.tv_game_task));
        assertEquals("[淘金小镇, 剑影江湖]", titles(list(3, -1)).subList(0, 2).toString());
        // Only the selected tab gets a custom view, a red label.
        TextView selected = (TextView) tabs.getTabAt(3).getCustomView();
        assertEquals("角色 " + main.getResources().getColor(R.color.red), selected.getText() + " " + selected.getCurrentTextColor());
        assertNull(tabs.getTabAt(1).getCustomView());

        // 全部: 10 rows a page; at the end of the list the next page is added under the footer until one is empty
        tabs.getTabAt(4).select();
        ListView all = list(4, 10);
        // Selecting the last row brings the footer into view, which asks for the next page.
        all.setSelection(all.getCount() - 1);
        Robo.waitUntil(() -> footer(all).equals("正在加载…"));
        // Each retry scrolls to the bottom again, since every new page adds rows below the old
        // last one.
        Robo.waitUntil(() -> {
            all.setSelection(all.getCount() - 1);
            return footer(all).equals("没有更多数据了");
        });
        // Ten rows from the first page plus one from the second; the third came back empty, which
        // ends paging.
        assertEquals(11, titles(all).size());
        all.setSelection(all.getCount() - 1);
        Robo.waitForAnswers();
        // A further scroll to the bottom adds nothing once the end is reached.
        assertEquals("11 没有更多数据了", titles(all).size() + " " + footer(all));
    }

    @Test
    public void taskListShowsTheEmptyViewWhenNothingIsListedAndTheListAgainLater() {
        launch();
        TabLayout tabs = home.findViewById(R.id.tab_layout);
        tabs.getTabAt(1).select();
        ListView tasks = list(1, -1);
        assertEquals("[注册小说会员, 关注生活号]", titles(tasks).subList(0, 2).toString());
        assertEquals("+800", Robo.text(tasks.getAdapter().getView(0, null, tasks), R.id.tv_gold));

        // ten years on every task has ended: the empty view; back to now, the list again
        View empty = ((View) tasks.getParent()).findViewById(R.id.al_no_data);
        // 3650 days in seconds puts the backend ten years ahead.
        Api.clock(3650L * 86400);
        try {
            // Leaving tab 1 and selecting it again makes the task list load anew.
            tabs.getTabAt(0).select();
            tabs.getTabAt(1).select();
            Robo.waitForAnswers();
        } finally {
            // The clock goes back even if the reload fails, so later tests run at the real time.
            Api.clock(0);
        }
        // The empty view is shown and the list hidden.
        assertEquals(View.VISIBLE + " " + View.GONE, empty.getVisibility() + " " + tasks.getVisibility());
        tabs.getTabAt(0).select();
        tabs.getTabAt(1).select();
        // Back at real time, the same reselection brings the tasks back.
        Robo.waitUntil(() -> tasks.getAdapter().getCount() > 0);
        assertEquals(View.GONE + " " + View.VISIBLE, empty.getVisibility() + " " + tasks.getVisibility());
    }

    @Test
    public void gamesOpenByTheirThirdTypeAfterTheTokenCheck() {
        launch();
        TabLayout tabs = home.findViewById(R.id.tab_layout);
        tabs.getTabAt(4).select();
        ListView all = list(4, 10);
        tap(all, "星河跑酷");
        // Logged out, a game tap leads to LoginActivity.
        assertEquals("LoginActivity", describe(next()));

        Login.as("13800090021");
        String host = Backend.url();
        LoginData user = SpConfig.getInstance(main).getUserInfo();
        // The id handed to the partner SDKs: buyuserid, the letter A, then userid.
        String channel = user.getBuyuserid() + "A" + user.getUserid();
        String[][] games = {{"星河跑酷", "GameDetailsActivity id=1 title=星河跑酷"}, {"果园消消乐", "GameDetailsActivity2 ad_id=201"},
                {"多多农场", "DuoyuWebViewActivity cateid=19 id=401 img=" + host + "img/game4.png title=多多农场"},
                {"淘金小镇", "GameDetailsActivity3 taojin_id=501"}, {"剑影江湖", "GameDetailsActivity4 thirdid=601 title=剑影江湖"},
                {"萌宠庄园", "GameDetailsActivity5 thirdid=701 title=萌宠庄园"}};
        for (String[] game : games) {
            tap(all, game[0]);
            assertEquals(game[1], describe(next()));
        }
        // partner offerwalls get the game and the user; the box SDK opens its detail of the game
        tap(all, "问答大挑战");
        // The offerwall is given the game's page on the backend's host.
        Robo.waitUntil(() -> PceggsWallUtils.details.contains(host + "game.html?id=3"));
        tap(all, "方块世界");
        Robo.waitUntil(() -> YwSDK_WebActivity.opened.contains("801"));
        assertEquals(channel + " ywkey1001 yw1001", YwSDK.mediaUserId + " " + YwSDK.appSecret + " " + YwSDK.appId);
        tap(all, "海岛大亨");
        // Entries are string arrays; index 2 holds the game id, and the wait is for this game's
        // entry to be the newest.
        Robo.waitUntil(() -> !PlayMeUtil.opened.isEmpty() && PlayMeUtil.opened.get(PlayMeUtil.opened.size() - 1)[2].equals("901"));
        String[] wowan = PlayMeUtil.opened.get(PlayMeUtil.opened.size() - 1);
        assertEquals("ww3003 " + channel + " wwkey3003", wowan[0] + " " + wowan[1] + " " + wowan[5]);
        tabs.getTabAt(0).select();
        tap(list(0, 3), "三国征途");
        // Robo.start launches the intent the tap produced, so the box SDK's own screen can be
        // checked.
        BoxActivity box = Robo.start(next());
        Robo.waitUntil(() -> box.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof GameDetailFragment
                && "三国征途".contentEquals(((GameDetailFragment) f).gameNameText.getText())));
        Robo.waitForAnswers();
        String records = Login.records();
        // Each partner open logs a task id with its business type: 301 with 4, 801 with 14, 901
        // with 15 and 1001 with 16.
        for (String log : new String[]{"\"task_id\":\"301\",\"business_type\":4", "\"task_id\":\"801\",\"business_type\":14",
                "\"task_id\":\"901\",\"business_type\":15", "\"task_id\":\"1001\",\"business_type\":16"}) {
            // The full records are the failure message, so a missing entry shows what was logged.
            assertTrue(records, records.contains(log));
        }
    }

    @Test
    public void tasksOpenByTheirTypeAfterTheTokenCheck() {
        launch();
        ((TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(1).select();
        ListView tasks = list(1, -1);
        tap(tasks, "注册小说会员");
        // Logged out, a task tap leads to LoginActivity.
        assertEquals("LoginActivity", describe(next()));

        Login.as("13800090031");
        tap(tasks, "注册小说会员");
        assertEquals("TaskDetailsActivity cate=2 id=101 type=1", describe(next()));
        tap(tasks, "浏览商城三分钟");
        assertEquals("ZrbWebViewActivity cateid=7 id=104 imgurl=" + Backend.url() + "img/task104.png position=3 third_id=z104 title=浏览商城三分钟",
                describe(next(), "cateid", "id", "imgurl", "position", "third_id", "title"));
        tap(tasks, "购物习惯问卷");
        // This task goes to the offerwall with its page and logs business type 9.
        Robo.waitUntil(() -> PceggsWallUtils.details.contains(Backend.url() + "task.html?id=103"));
        Robo.waitUntil(() -> Login.records().contains("\"task_id\":\"103\",\"business_type\":9"));
    }

    @Test
    public void withdrawNewTaskAndBonusAreasOpenTheirScreens() {
        launch();
        int[] areas = {R.id.tv_tx, R.id.iv_new_task, R.id.al_addition};
        for (int area : areas) {
            home.findViewById(area).performClick();
            // Logged out, withdraw and new task lead to login, while the bonus area opens
            // NewSigninActivity.
            assertEquals(area == R.id.al_addition ? "NewSigninActivity" : "LoginActivity", describe(started()));
        }
        Login.as("13800090041");
        home.findViewById(R.id.tv_tx).performClick();
        // Without a bound account, withdraw opens the bind screen; its intent is kept and started
        // later.
        Intent bind = started();
        assertEquals("AlipayActivity from=bind", describe(bind));
        home.findViewById(R.id.iv_new_task).performClick();
        assertEquals("NewTaskActivity", describe(started()));
        // binding there saves the account on the stored user, so withdraw goes straight to the withdrawal
        AlipayActivity alipay = Robo.start(bind);
        ((EditText) alipay.findViewById(R.id.et_alipay)).setText("a@example.com");
        ((EditText) alipay.findViewById(R.id.et_name)).setText("张三");
        alipay.findViewById(R.id.tv_bind).performClick();
        // The bind screen closes itself once the backend accepts the account.
        Robo.waitUntil(alipay::isFinishing);
        assertEquals("CashWithdrawalActivity", describe(started()));
        home.findViewById(R.id.tv_tx).performClick();
        // With the account now on the stored user, withdraw skips the bind step.
        assertEquals("CashWithdrawalActivity", describe(started()));
    }

    @Test
    public void promoDialogOpensTheLinkOrAsksToBindTaobaoOrSaysWhy() {
        launch();
        // The promo dialog appears at launch, before any sign-in.
        Dialog first = dialog(R.id.iv_receiver);
        first.findViewById(R.id.iv_receiver).performClick();
        assertEquals("LoginActivity", describe(started()));

        // after a login the home tab offers it again; the account is not yet bound to Taobao
        Login.as("13800090051");
        LoginData user = SpConfig.getInstance(main).getUserInfo();
        // After the login a new promo dialog is shown, distinct from the first.
        Robo.waitUntil(() -> dialog(R.id.iv_receiver) != first);
        Dialog second = dialog(R.id.iv_receiver);
        second.findViewById(R.id.iv_receiver).performClick();
        // An account not bound to Taobao gets the authorization dialog.
        Robo.waitUntil(() -> dialog(R.id.tv_oauth) != null);
        dialog(R.id.tv_oauth).findViewById(R.id.tv_oauth).performClick();
        assertEquals("TaoBaoOauthActivity url=" + Backend.url() + "taobao/oauth.html?token=" + user.getToken(), describe(started()));

        // the user agrees on the Taobao authorization page
        Api.get("taobao/authorize?token=" + user.getToken());
        second.findViewById(R.id.iv_receiver).performClick();
        // The button swaps to its pressed image while the link is pending.
        Robo.waitUntil(() -> second.findViewById(R.id.iv_receiver_s).isShown());
        assertFalse(second.findViewById(R.id.iv_receiver).isShown());
        // Two seconds later the dialog closes and the link opens in a browser with no flags.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(second.isShowing());
        String link = Backend.url() + "taobao/item.html?id=double11";
        Intent browser = started();
        assertEquals(Intent.ACTION_VIEW + " " + link + " 0", browser.getAction() + " " + browser.getDataString() + " " + browser.getFlags());

        // a token the backend no longer knows gets its message; with the Taobao app the link opens there
        SpConfig.getInstance(main).saveUserInfo(new Gson().fromJson("{\"token\":\"stale\"}", LoginData.class));
        // The first dialog is still wired to the app, so its button can be used again.
        first.findViewById(R.id.iv_receiver).performClick();
        Robo.waitUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        // The real user is stored again for the Taobao app case.
        SpConfig.getInstance(main).saveUserInfo(user);
        PackageInfo taobao = new PackageInfo();
        taobao.packageName = "com.taobao.taobao";
        // With com.taobao.taobao installed, the link opens in that app.
        shadowOf(main.getPackageManager()).installPackage(taobao);
        first.findViewById(R.id.iv_receiver).performClick();
        Robo.waitForAnswers();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent app = started();
        // Same link with the taobao scheme, started in a new task.
        assertEquals(link.replace("http://", "taobao://") + " " + Intent.FLAG_ACTIVITY_NEW_TASK, app.getDataString() + " " + app.getFlags());
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void aNextPageThatFailedLoadsWhenTheListIsScrolledAgain() {
        launch();
        TabLayout tabs = home.findViewById(R.id.tab_layout);
        tabs.getTabAt(4).select();
        ListView all = list(4, 10);
        // What a failed page does is up to Tabs.failNextPage; the wait is for the eleventh row to
        // arrive later.
        Tabs.failNextPage(all);
        Robo.waitUntil(() -> titles(all).size() == 11);
        tabs.getTabAt(1).select();
        ListView tasks = list(1, -1);
        Tabs.failNextPage(tasks);
        Robo.waitUntil(() -> footer(tasks).equals("没有更多数据了"));
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void tappingTheNoDataFooterOfTheGameOrTaskListOpensNothing() {
        Login.as("13800090061");
        launch();
        TabLayout tabs = home.findViewById(R.id.tab_layout);
        tabs.getTabAt(4).select();
        ListView all = list(4, 10);
        tabs.getTabAt(1).select();
        ListView tasks = list(1, -1);
        for (ListView list : new ListView[]{all, tasks}) {
            // Taps the footer of each list in turn.
            Tabs.tapFooter(list);
            Robo.waitForAnswers();
        }
        // Neither footer tap started a screen.
        assertNull(started());
    }

    @Test
    public void aPromoLinkDueAfterTheUserLeftOpensNothing() {
        Login.as("13800090071");
        // The account is bound to Taobao before launch, so the promo goes straight to the link.
        Api.get("taobao/authorize?token=" + SpConfig.getInstance(RuntimeEnvironment.getApplication()).getUserInfo().getToken());
        launch();
        Dialog promo = dialog(R.id.iv_receiver);
        promo.findViewById(R.id.iv_receiver).performClick();
        Robo.waitUntil(() -> promo.findViewById(R.id.iv_receiver_s).isShown());
        // the user leaves within the two seconds before the link opens
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Nothing is started once the delay runs out.
        assertNull(started());
    }

    @Test
    public void answersThatComeAfterTheUserLeftCrashNothing() {
        launch();
        // No assert: the test passes as long as Tabs.leave with the home tab's id throws nothing.
        Tabs.leave(R.id.al_first);
    }

    // ---------------------------------------------------------------- helpers

    /** The latest dialog of this test's screen holding the view (earlier tests' screens may still hear LoginInfo). */
    private Dialog dialog(int id) {
        // Searches from the newest dialog back, so the latest match wins.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            // A dialog's context wraps its activity; comparing the base context keeps only dialogs
            // of this activity.
            if (shown.get(i).findViewById(id) != null && ((ContextWrapper) shown.get(i).getContext()).getBaseContext() == main) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** The update prompt shown, if any (the loading dialog is a ProgressDialog). */
    private static AlertDialog updatePrompt() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // ProgressDialog extends AlertDialog, so it has to be excluded by name.
            if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog)) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    private String text(int id) {
        return Robo.text(home, id);
    }

    /** The list on the given home tab once it holds the given number of rows (-1: any). */
    private ListView list(int tab, int rows) {
        // Each home tab is a fragment page of vp_main holding a view with id listview.
        ViewPager pager = home.findViewById(R.id.vp_main);
        // An array lets the lambda hand the found list back.
        ListView[] list = new ListView[1];
        Robo.waitUntil(() -> {
            // The adapter and the tab's fragment view appear only after startup answers, so both
            // may still be null.
            View page = pager.getAdapter() == null ? null : ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView();
            list[0] = page == null ? null : page.findViewById(R.id.listview);
            int count = list[0] == null ? 0 : titles(list[0]).size();
            // -1 accepts any non-empty list; any other value needs that exact row count.
            return rows < 0 ? count > 0 : count == rows;
        });
        Robo.waitForAnswers();
        return list[0];
    }

    private static void tap(ListView list, String title) {
        // The title must be in the list, as indexOf gives -1 otherwise.
        list.performItemClick(null, titles(list).indexOf(title), 0);
    }

    /** The next screen started, past the permission requests; null if none. */
    private Intent started() {
        // Idling runs queued work first, so a start triggered by a click has already happened.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next;
        do {
            next = shadowOf(main).getNextStartedActivity();
        } while (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction()));
        return next;
    }

    /** The next screen started, once the backend has answered. */
    private Intent next() {
        Intent[] next = new Intent[1];
        // The lambda stores each poll's result, so the intent that ends the wait is the one
        // returned.
        Robo.waitUntil(() -> (next[0] = started()) != null);
        return next[0];
    }
}
