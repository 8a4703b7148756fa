/*
 * Robolectric tests of the box SDK entry points on DBox: boxInit, boxTaskList and boxTaskDetail.
 * setUp grants READ_PHONE_STATE, initialises the SDK and builds a bare host Activity. Each test
 * runs a DBox call, takes the intent it started and builds a BoxActivity from that intent. To
 * reach a starting state, tests change the server directly with call as the box user, for example
 * by joining games, binding a phone or withdrawing. They then find the resumed page through nested
 * fragment managers and check its fields, its visible text and the latest toast.
 * AppConfig.userBean is static state, so tests that set its userId to "lost" restore it.
 */
package com.valmeren.boxsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Robo.waitUntil;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.valmeren.boxsdk.page.BoxActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.Supplier;

import app.award.AwardRecordFragment;
import app.award.AwardRecordFragment2;
import app.award.AwardRecordTabFragment;
import app.award.GameDetailFragment;
import app.award.GameListFragment;
import app.award.GameLobbyFragment;
import app.award.GameTakeFragment;
import app.award.PhoneBindFragment;
import app.award.SearchFragment;
import app.award.StrategyFragment;
import app.award.WelfareFragment;
import app.award.WithdrawFragment;
import app.award.WithdrawRecordFragment;
import app.net.http.ApiClient;
import app.reward.WithdrawCallback;
import app.ui.adapter.WithdrawRecordAdapter;
import app.net.http.RequestParams;
import app.util.DeviceUtils;
import box.sdk.app.base.AppConfig;
import box.sdk.app.net.http.ResponseCallback;
import com.valmeren.boxsdk.bean.LobbyBean;
import com.valmeren.boxsdk.bean.ResultBean;
import com.valmeren.boxsdk.bean.WelfareBean;
import com.valmeren.boxsdk.bean.WithdrawRecordBean;
import okhttp3.Call;
import support.Backend;

/** The box SDK's jobs, each started through DBox against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DBoxTest {

    /**
     * Robolectric's application. DBox starts its activities through it, and tests read the started
     * intents from its shadow.
     */
    private Application app;
    /** The host app's screen that calls DBox. */
    private Activity host;

    @Before
    public void setUp() {
        Backend.url();
        app = RuntimeEnvironment.getApplication();
        // Granted before init so that reading the device id needs no request.
        // refusedPermissionLeadsToTheSettingsPage denies it again for its own case.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        DBox.boxInit(app);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Starts the activity DBox asked for, as the system would. */
    private ActivityController<BoxActivity> open(Runnable dboxCall) {
        // The assert fails with a message when the call starts no activity. setup() then takes the
        // BoxActivity through create, start and resume, so its first page is attached.
        dboxCall.run();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("DBox started nothing", intent);
        return Robolectric.buildActivity(BoxActivity.class, intent).setup();
    }

    private static String text(View view) {
        // Walks the views depth first and adds the text of each shown TextView (EditTexts too),
        // each followed by a newline, in child order. Checks such as "1元\n5元\n10元" therefore
        // depend on layout order, and views with a hidden ancestor are left out because isShown
        // looks at every ancestor.
        StringBuilder sb = new StringBuilder();
        if (view.isShown() && view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    private static String text(BoxActivity box) {
        return text(box.getWindow().getDecorView());
    }

    /** The hall's lobby once its games have arrived (the recommended list on the other tab may show first). */
    private static GameLobbyFragment lobby(BoxActivity box) {
        // The lobby exists before its categories do, so this waits until they are set. Otherwise
        // the caller would get a lobby with no games.
        waitUntil(() -> shown(box, GameLobbyFragment.class) != null && shown(box, GameLobbyFragment.class).categories != null);
        return shown(box, GameLobbyFragment.class);
    }

    private static <T extends Fragment> T shown(BoxActivity box, Class<T> type) {
        return shown(box.getSupportFragmentManager(), type);
    }

    /** The resumed fragment of the type in the manager or, as the hall's pages are, in a fragment's own manager. */
    private static <T extends Fragment> T shown(FragmentManager manager, Class<T> type) {
        for (Fragment f : manager.getFragments()) {
            // A resumed instance of the type is returned. Any other added fragment, including a
            // paused instance of the type, is searched through its child manager. The first match
            // in manager order wins, so a page hidden under a newer one on the back stack is
            // skipped.
            T found = type.isInstance(f) && f.isResumed() ? type.cast(f) : f.isAdded() ? shown(f.getChildFragmentManager(), type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the view and lets the main looper run what the tap started. */
    private static void tap(View view) {
        view.performClick();
        // Idling lets the fragment transaction started by the click commit before the caller looks
        // up the new page.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger's tap on the window where the view lies: whatever lies on top there gets it. */
    private static void tapWhere(BoxActivity box, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The centre of the view in window coordinates. A 80x40 view at (100, 200) gives (140,
        // 220).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Sent to the decor view rather than the target, so hit testing gives the tap to whatever
        // view is on top at that point. The up event comes 50 ms after the down event.
        box.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        box.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitForToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void settle() {
        // Runs every main-looper task due within two seconds of fake time, so delayed refresh and
        // load-more work finishes before the next step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Makes one SDK call for the open box's user, as the SDK makes it, to change the server's state; returns its code. */
    private int call(String path, String... keyValues) {
        RequestParams params = new RequestParams();
        params.put("userId", AppConfig.getInstance().getUserId());
        // keyValues must come in key and value pairs: an odd count throws on keyValues[i + 1]. For
        // example, ("amount", "1", "type", "1") adds amount=1 and type=1 beside userId.
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        // The code stays 0 until a callback runs. Success is recorded as 2000, the value tests
        // compare against, and a failure keeps its status code, so a failure whose status is 0
        // would never end the wait.
        int[] code = {0};
        ApiClient.getInstance().request(app, path, DeviceUtils.buildRequestParams(app), params, null, new ResponseCallback() {
            @Override
            public void onFailure(int statusCode, String respMsg) {
                code[0] = statusCode;
            }

            @Override
            public void onSuccess(ResultBean result) {
                code[0] = 2000;
            }
        });
        waitUntil(() -> code[0] != 0);
        return code[0];
    }

    /** Opens the hall for a new host user and joins and registers the given games (their rewards are paid then). */
    private BoxActivity hallWithRewards(String userId, String... advertIds) {
        BoxActivity box = open(() -> DBox.boxTaskList(host, "dn4004", userId)).get();
        lobby(box);
        for (String id : advertIds) {
            // Two detail requests per game, ignoring their codes. The first detail view shows "not
            // registered yet" and the refreshed one shows "registered", so the second request
            // completes registration and the reward is paid. In the tests' numbers, games 1001 and
            // 1002 give 350 coins and 1001 alone gives 200.
            call("api/advertTask/getDetail", "advertId", id);
            call("api/advertTask/getDetail", "advertId", id);
        }
        return box;
    }

    private static WithdrawFragment withdrawFromTheLobby(BoxActivity box) {
        // The lobby's title-bar right text opens the withdraw page.
        tap(shown(box, GameLobbyFragment.class).titleBar.getRightTextView());
        return shown(box, WithdrawFragment.class);
    }

    /** Binds a phone number to the open box's user through the SMS code the server sent. */
    private void bindPhone(String mobile) {
        assertEquals(2000, call("api/user/sendCode", "mobile", mobile));
        // The SMS code is read from the system property backend.sms.<mobile> after sendCode
        // succeeds, so sendCode must come first.
        assertEquals(2000, call("api/user/bindMobile", "mobile", mobile, "code", System.getProperty("backend.sms." + mobile)));
    }

    @Test
    public void boxInitKeepsTheContextAndTheOaid() {
        // Clearing the flag lets boxInit run again in this test. A null context must return false
        // without setting it.
        DBox.isInited.set(false);
        assertFalse(DBox.boxInit(null));
        assertTrue(DBox.boxInit(app));
        assertSame(app, AppConfig.applicationContext);
        assertFalse(DBox.getOaid().isEmpty());
        assertNotNull(ApiClient.instance);
        assertEquals("1.0.0", DBox.getBoxSdkVersion());
    }

    @Test
    public void hallShowsTheLobbyRefreshesAndOpensAGame() {
        // An empty userId must start no activity.
        DBox.boxTaskList(host, "dn4004", "");
        assertNull(shadowOf(app).getNextStartedActivity());
        BoxActivity box = open(() -> DBox.boxTaskList(host, "dn4004", "hall-1")).get();
        GameLobbyFragment lobby = lobby(box);
        String texts = text(box);
        assertTrue(texts, texts.contains("试玩大厅") && texts.contains("我参与的") && texts.contains("仙侠问道"));
        // (?s) lets .* match across the newlines that text() puts between views.
        assertTrue(texts, texts.matches("(?s).*已有\\d+参与试玩.*") && texts.contains("+5万金币") && texts.contains("休闲"));

        lobby.refreshView.autoRefresh();
        // The refresh toast is shown only after the delayed work, so the looper is advanced before
        // waiting for it.
        settle();
        waitUntil(() -> "刷新成功".equals(ShadowToast.getTextOfLatestToast()));

        lobby.dataList.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Either line is accepted, since the detail may show either the registered state or the
        // remaining-coins state.
        waitUntil(() -> text(box).contains("渡劫成功领金币") || text(box).contains("剩余3万金币"));
        assertNotNull(shown(box, GameDetailFragment.class));
    }

    @Test
    public void theHallShowsItsGamesAgainAfterTheScreenTurns() {
        ActivityController<BoxActivity> controller = open(() -> DBox.boxTaskList(host, "dn4004", "turn-1"));
        lobby(controller.get());
        // recreate() rebuilds the activity as a screen turn does, and the new lobby must load its
        // games again.
        controller.recreate();
        lobby(controller.get());
        String texts = text(controller.get());
        assertTrue(texts, texts.contains("仙侠问道") && texts.contains("为你推荐"));
    }

    @Test
    public void emptyRepliesShowTheEmptyPages() {
        // No adverts are given, so the joined-games page starts empty.
        BoxActivity box = hallWithRewards("empty-1");
        GameTakeFragment take = shown(box, GameTakeFragment.class);
        waitUntil(() -> take.categories != null);
        assertEquals("no game joined yet", View.VISIBLE, take.emptyView.getVisibility());

        GameLobbyFragment lobby = lobby(box);
        tap(lobby.ad1View);
        WelfareFragment welfare = shown(box, WelfareFragment.class);
        // The server's welfare reply must arrive first, so it cannot land after the empty bean
        // passed below and replace it.
        waitUntil(() -> welfare.welfare != null);
        welfare.showWelfare(DeviceUtils.fromJson("{\"red_activity\":[],\"task_activity\":[]}", WelfareBean.class));
        assertEquals("no advert banner", 0, welfare.redTaskAdapter.getItemCount());

        // Going back returns to the lobby, which is then handed an empty category list to show its
        // empty page.
        box.onBackPressed();
        lobby.showLobby(DeviceUtils.fromJson("{\"categoryList\":[]}", LobbyBean.class));
        assertEquals(View.VISIBLE, lobby.emptyView.getVisibility());
        assertEquals(View.GONE, lobby.dataList.getVisibility());
    }

    @Test
    public void statusOneShowsTheStatusPage() {
        BoxActivity box = open(() -> DBox.boxTaskList(host, "dn4005", "status-1")).get();
        waitUntil(() -> text(box).contains("暂未开放"));
        // The status page replaces the content without the retry text that a failed load shows.
        assertFalse(text(box).contains("刷新重试"));
    }

    @Test
    public void refusedPermissionLeadsToTheSettingsPage() {
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        // Clearing the cached device id makes the SDK ask for the permission again. The denied
        // result is then passed in by hand, as the system would pass it.
        AppConfig.deviceId = null;
        BoxActivity box = open(() -> DBox.boxTaskList(host, "dn4004", "deny-1")).get();
        ShadowActivity.PermissionsRequest request = shadowOf(box).getLastRequestedPermission();
        box.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(text(dialog.getWindow().getDecorView()).contains("我们需要您提供一些权限，以便于对您提供更好的服务"));
        dialog.findViewById(R.id.ok_tv).performClick();
        // OK on the dialog opens the app's system settings page and finishes the box.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(box.isFinishing());
    }

    @Test
    public void taskDetailShowsTheGameAndRefreshesIt() {
        // An empty advertId, like an empty userId, starts nothing.
        DBox.boxTaskDetail(host, "dn4004", "detail-1", "");
        assertNull(shadowOf(app).getNextStartedActivity());
        BoxActivity box = open(() -> DBox.boxTaskDetail(host, "dn4004", "detail-1", "1001")).get();
        waitUntil(() -> text(box).contains("尚未注册"));
        String texts = text(box);
        assertTrue(texts, texts.contains("三国征途") && texts.contains("剩余5万金币") && texts.contains("开启任务"));
        assertTrue(texts, texts.contains("等级达到5级") && texts.contains("800100200"));

        GameDetailFragment detail = shown(box, GameDetailFragment.class);
        detail.startButton.performClick();
        Intent browser = shadowOf(app).getNextStartedActivity();
        // The start button opens a browser intent on the game's page, id 10.
        assertTrue(browser.getDataString().endsWith("game.html?id=10"));

        detail.strategyText.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shown(box, StrategyFragment.class));

        // The refresh fetches the detail a second time, which registers the game, so the text
        // changes to "registered" and the button to "continue task".
        detail.refreshIcon.performClick();
        waitUntil(() -> text(box).contains("您已注册"));
        assertEquals("刷新成功", ShadowToast.getTextOfLatestToast());
        assertTrue(text(box).contains("继续任务"));
    }

    @Test
    public void closedTaskSaysSoAndCloses() {
        // Advert 1004 comes back closed, so a dialog says so and its OK finishes the activity.
        BoxActivity box = open(() -> DBox.boxTaskDetail(host, "dn4004", "closed-1", "1004")).get();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(text(dialog.getWindow().getDecorView()).contains("该任务暂未开放！"));
        dialog.findViewById(R.id.ok_tv).performClick();
        assertTrue(box.isFinishing());
    }

    @Test
    public void joinedGamesListTheGamesLookedAt() {
        // Opening the detail for 1001 is what puts it on take-1's joined list: one joined game,
        // zero coins earned and two recommendations.
        BoxActivity detail = open(() -> DBox.boxTaskDetail(host, "dn4004", "take-1", "1001")).get();
        waitUntil(() -> text(detail).contains("尚未注册"));
        BoxActivity box = open(() -> DBox.boxTaskList(host, "dn4004", "take-1")).get();
        waitUntil(() -> text(box).contains("你已累计赚取"));
        GameTakeFragment take = shown(box, GameTakeFragment.class);
        waitUntil(() -> "0金币".equals(take.gainView.getText().toString()));
        assertEquals(1, take.adapter.getItemCount());
        assertEquals("三国征途", take.adapter.items.get(0).getAdvertName());
        assertEquals(2, take.recommendAdapter.getItemCount());
    }

    @Test
    public void searchFiltersTheLobbyGamesAndKeepsTheHistory() {
        ActivityController<BoxActivity> controller = open(() -> DBox.boxTaskList(host, "dn4004", "search-1"));
        BoxActivity box = controller.get();
        lobby(box).searchView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SearchFragment search = shown(box, SearchFragment.class);
        // The right title text searches, and an empty query only shows the "enter search content"
        // toast.
        search.titleBar.getRightTextView().performClick();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

        search.titleBar.getCenterSearchEditText().setText("连连");
        search.titleBar.getRightTextView().performClick();
        assertEquals(1, search.resultAdapter.getItemCount());
        assertEquals("水果连连看", search.matchedGames.get(0).getAdvertName());
        search.titleBar.getCenterSearchEditText().setText("赛车");
        search.titleBar.getRightTextView().performClick();
        assertEquals(View.VISIBLE, search.emptyView.getVisibility());
        // Two history chips: one for each search that was run, "连连" and "赛车".
        assertEquals(2, search.historyFlow.getChildCount());
        // both chips fit on one line: the flow is as tall as a chip and its margins
        ViewGroup.MarginLayoutParams chip = (ViewGroup.MarginLayoutParams) search.historyFlow.getChildAt(0).getLayoutParams();
        // Measured at most 720 px wide with unspecified height, so the flow's height shows how
        // many lines the chips take.
        search.historyFlow.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.AT_MOST), View.MeasureSpec.UNSPECIFIED);
        assertEquals(search.historyFlow.getChildAt(0).getMeasuredHeight() + chip.topMargin + chip.bottomMargin, search.historyFlow.getMeasuredHeight());

        // The history is written when the screen is destroyed, newest query first, as a JSON array
        // under "search_history".
        controller.pause().stop().destroy();
        String saved = app.getSharedPreferences("dddboxsdk", 0).getString("search_history", "");
        assertEquals("[\"赛车\",\"连连\"]", saved);
    }

    @Test
    public void leavingCancelsTheScreensRequests() {
        // calls that earlier cases' screens still have out are theirs, not this screen's
        waitUntil(() -> ApiClient.getInstance().httpClient.dispatcher().runningCallsCount() == 0);
        ActivityController<BoxActivity> controller = open(() -> DBox.boxTaskDetail(host, "dn4004", "cancel-1", "1001"));
        controller.pause().stop().destroy();
        // After destroy, every call still running must be cancelled. settle then lets the
        // cancelled callbacks run out before the next test.
        for (Call call : ApiClient.getInstance().httpClient.dispatcher().runningCalls()) {
            assertTrue(call.isCanceled());
        }
        settle();
    }

    @Test
    public void rewardRecordsPageByRecordIdUntilAShortPage() {
        BoxActivity box = hallWithRewards("award-1", "1001", "1002", "1003");
        // Tab 1 of the game list shows the joined-games page, whose title bar opens the reward
        // records.
        shown(box, GameListFragment.class).tabLayout.getTabAt(1).select();
        tap(shown(box, GameTakeFragment.class).titleBar.getRightTextView());
        AwardRecordFragment records = shown(box, AwardRecordFragment.class);
        // Page 0 lists task rewards and page 1 lists daily rewards, which this user has none of.
        AwardRecordTabFragment task = (AwardRecordTabFragment) records.fragments.get(0);
        AwardRecordTabFragment daily = (AwardRecordTabFragment) records.fragments.get(1);
        settle();
        // Pages hold two records, so three rewarded games give 2 rows first, then a third on
        // load-more.
        waitUntil(() -> task.records.size() == 2 && daily.emptyView.isShown());
        assertEquals("水果连连看 注册奖励", task.records.get(0).getTitle());
        assertTrue(text(box).contains("任务奖励") && text(box).contains("+150"));
        settle();
        assertTrue(task.refreshLayout.autoLoadMore());
        waitUntil(() -> task.records.size() == 3);
        assertEquals("三国征途 注册奖励", task.records.get(2).getTitle());
        settle();
        // The second page had only one record, fewer than a full page, so load-more must refuse to
        // start.
        assertFalse("a short page stops load-more", task.refreshLayout.autoLoadMore());

        records.viewPager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Page 1 comes into view only after setCurrentItem and an idle, and shows "no records"
        // because daily is empty.
        assertTrue(text(box).contains("暂无记录"));
    }

    /** Taps the view while the server knows the box user no more, so the record page it opens fails its first page. */
    private static void openFailing(View opener, Supplier<View> emptyView) {
        // The box user is swapped for one the server rejects, so the opened page's first request
        // fails and its empty view shows. The real id is restored only after settle, so retries go
        // out as the real user.
        String userId = AppConfig.userBean.userId;
        AppConfig.userBean.userId = "lost";
        tap(opener);
        settle();
        waitUntil(() -> emptyView.get().isShown());
        settle();
        AppConfig.userBean.userId = userId;
    }

    @Test
    public void loadMoreAfterAFailedFirstPageLoadsTheFirstPage() {
        BoxActivity box = hallWithRewards("failed-1", "1001");
        bindPhone("13900000801");
        // One withdrawal on the server gives the record page exactly one row to find.
        assertEquals(2000, call("api/user/withdraw", "amount", "1", "type", "1"));
        openFailing(withdrawFromTheLobby(box).titleBar.getRightTextView(), () -> shown(box, WithdrawRecordFragment.class).emptyView);
        WithdrawRecordFragment withdrawals = shown(box, WithdrawRecordFragment.class);
        // Load-more after a failed first page must ask for page one, so it brings back the single
        // record instead of skipping it.
        assertTrue(withdrawals.refreshView.autoLoadMore());
        waitUntil(() -> withdrawals.records.size() == 1);

        // A second hall for the same user runs the same check on the reward records page.
        BoxActivity hall = open(() -> DBox.boxTaskList(host, "dn4004", "failed-1")).get();
        lobby(hall);
        shown(hall, GameListFragment.class).tabLayout.getTabAt(1).select();
        openFailing(shown(hall, GameTakeFragment.class).titleBar.getRightTextView(),
                () -> ((AwardRecordTabFragment) shown(hall, AwardRecordFragment.class).fragments.get(0)).emptyView);
        AwardRecordTabFragment rewards = (AwardRecordTabFragment) shown(hall, AwardRecordFragment.class).fragments.get(0);
        assertTrue(rewards.refreshLayout.autoLoadMore());
        waitUntil(() -> rewards.records.size() == 1);
    }

    @Test
    public void myCoinsShowTheBalanceAndTheFirstPageRetryingTheFailedStep() {
        BoxActivity box = open(() -> DBox.boxTaskDetail(host, "dn4004", "coins-1", "1001")).get();
        waitUntil(() -> text(box).contains("尚未注册"));
        // The detail screen already fetched 1001 once, so each game is fetched twice in all: 200 +
        // 150 + 100 make the 450 balance shown below.
        for (String id : new String[]{"1001", "1002", "1002", "1003", "1003"}) {
            call("api/advertTask/getDetail", "advertId", id);
        }
        String userId = AppConfig.userBean.userId;
        AppConfig.userBean.userId = "lost";
        tap(shown(box, GameDetailFragment.class).titleBar.getRightImageButton());
        AwardRecordFragment2 coins = shown(box, AwardRecordFragment2.class);
        // The first load fails under the lost id, so the load view shows the retry text.
        waitUntil(() -> text(box).contains("刷新重试"));

        AppConfig.userBean.userId = userId;
        // Retry is tapped after the real id is back. Only the failed step is run again, and it
        // loads just the first page of two records.
        coins.loadView.getRetryTV().performClick();
        waitUntil(() -> coins.records.size() == 2);
        settle();
        assertEquals("only the first page", 2, coins.records.size());
        assertEquals("450", coins.moneyText.getText().toString());
        assertEquals("当前金币：（100金币=1元）", coins.moneyLabel.getText().toString());
        assertEquals("水果连连看 注册奖励", coins.records.get(0).getTitle());
        assertFalse(coins.loadView.isShown());

        tap(coins.titleBar.getRightTextView());
        assertNotNull(shown(box, WithdrawFragment.class));
    }

    @Test
    public void withdrawTakesOneAmountChecksTheBalanceAndReloadsIt() throws InterruptedException {
        BoxActivity box = hallWithRewards("withdraw-1", "1001", "1002");
        bindPhone("13900000301");
        WithdrawFragment withdraw = withdrawFromTheLobby(box);
        waitUntil(() -> "350".equals(withdraw.moneyText.getText().toString()));
        String texts = text(box);
        assertTrue(texts, texts.contains("1元\n5元\n10元") && texts.contains("当前金币：（100金币=1元）"));

        // Child 1 of the grid is the 5 yuan choice. At 100 coins per yuan that needs 500 coins
        // against a balance of 350, so the confirm is refused locally.
        tap(withdraw.moneyGrid.getChildAt(1));
        assertEquals("5", withdraw.selectedAmount);
        assertEquals(1, withdraw.amountAdapter.selectedIndex);
        withdraw.confirmButton.performClick();
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());

        tap(withdraw.moneyGrid.getChildAt(0));
        Thread.sleep(500); // ClickFilter drops a second tap within 500 ms
        withdraw.confirmButton.performClick();
        // 1 yuan costs 100 coins, so the balance drops from 350 to 250 after the page reloads it.
        waitUntil(() -> "250".equals(withdraw.moneyText.getText().toString()));
        assertEquals("提现成功", ShadowToast.getTextOfLatestToast());

        tap(withdraw.titleBar.getRightTextView());
        assertNotNull(shown(box, WithdrawRecordFragment.class));
    }

    @Test
    public void withdrawRecordsSayNoneThenPageUntilAShortPage() {
        BoxActivity box = hallWithRewards("records-1", "1001", "1002");
        bindPhone("13900000401");
        tap(withdrawFromTheLobby(box).titleBar.getRightTextView());
        WithdrawRecordFragment records = shown(box, WithdrawRecordFragment.class);
        settle();
        waitUntil(() -> records.emptyView.isShown());
        assertTrue(text(records.getView()).contains("暂无记录"));

        // Three withdrawals fill one full page of two and a short page of one, so the refresh
        // shows 2 rows and load-more adds the third.
        for (int i = 0; i < 3; i++) {
            assertEquals(2000, call("api/user/withdraw", "amount", "1", "type", "1"));
        }
        settle();
        assertTrue(records.refreshView.autoRefresh());
        settle();
        waitUntil(() -> records.records.size() == 2);
        settle();
        assertTrue(records.refreshView.autoLoadMore());
        waitUntil(() -> records.records.size() == 3);
        settle();
        assertFalse("a short page stops load-more", records.refreshView.autoLoadMore());
        // Each row shows amount, time, coins and status. A one-yuan request shows 100 coins and
        // the status the server set.
        assertTrue(text(records.getView()).matches("(?s).*提现1元\\n[-0-9: ]+\\n100\\n待发放\\n.*"));
    }

    @Test
    public void withdrawRecordStatusesHaveTheirLabelsAndColours() {
        // The adapter is driven directly without a RecyclerView: each pass adds a record with
        // status 1 to 5 and binds a new holder at position status - 1.
        WithdrawRecordAdapter adapter = new WithdrawRecordAdapter(app);
        adapter.records = new ArrayList<>();
        String[] labels = {"待审核", "待发放", "审核拒绝", "已发放", "发放失败"};
        int[] colours = {0xFF3DA7E8, 0xFF25B27E, 0xFFF34F4A, 0xFFFF8239, 0xFFF35A55};
        for (int status = 1; status <= 5; status++) {
            WithdrawRecordBean record = new WithdrawRecordBean();
            record.status = status;
            adapter.records.add(record);
            WithdrawRecordAdapter.WithdrawRecordViewHolder holder = (WithdrawRecordAdapter.WithdrawRecordViewHolder)
                    adapter.onCreateViewHolder(new FrameLayout(app), 0);
            adapter.onBindViewHolder(holder, status - 1);
            assertEquals(labels[status - 1], holder.statusText.getText().toString());
            assertEquals(colours[status - 1], holder.statusText.getCurrentTextColor());
        }
    }

    @Test
    public void phoneBindingAfterAWithdrawalChecksTheNumberCountsDownAndKeepsTheMobile() throws InterruptedException {
        // A first user binds the number, so it is already taken when phone-1 asks for a code for
        // it below.
        hallWithRewards("phone-0");
        bindPhone("13900000500");
        BoxActivity box = hallWithRewards("phone-1", "1001");
        WithdrawFragment withdraw = withdrawFromTheLobby(box);
        waitUntil(() -> "200".equals(withdraw.moneyText.getText().toString()));
        // phone-1 has coins but no bound phone, so confirm opens the bind page with an "unbound
        // phone" toast.
        withdraw.confirmButton.performClick();
        waitUntil(() -> shown(box, PhoneBindFragment.class) != null);
        assertEquals("未绑定手机", ShadowToast.getTextOfLatestToast());

        PhoneBindFragment bind = shown(box, PhoneBindFragment.class);
        // the bind page covers the withdraw page: a tap where 立即提现 lies beneath reaches nothing
        Thread.sleep(500); // ClickFilter drops a second tap within 500 ms
        tapWhere(box, withdraw.confirmButton);
        settle();
        assertEquals("未绑定手机", ShadowToast.getTextOfLatestToast());
        // The tap under the bind page must not reach the withdraw button, so the toast count stays
        // at one.
        assertEquals(1, ShadowToast.shownToastCount());
        assertSame(bind, shown(box, PhoneBindFragment.class));
        // Ten digits fail the local number check before any request goes out.
        bind.phoneInput.setText("1390000050");
        bind.getCodeButton.performClick();
        assertEquals("请输入正确手机号码", ShadowToast.getTextOfLatestToast());
        bind.phoneInput.setText("13900000500");
        bind.getCodeButton.performClick();
        waitForToast("该手机号码已被占用,请输入其它手机号码");
        bind.phoneInput.setText("13900000501");
        bind.bindButton.performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // No code was sent for this number yet, so the server answers that the code has expired.
        bind.codeInput.setText("123456");
        bind.bindButton.performClick();
        waitForToast("验证码已过期,请重新获取");

        bind.getCodeButton.performClick();
        waitForToast("验证码已发送");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // One second into the countdown the button reads 5x seconds and is disabled. After sixty
        // more seconds it reads "get again".
        assertTrue(bind.getCodeButton.getText().toString().matches("5\\ds后重新获取"));
        assertFalse(bind.getCodeButton.isEnabled());
        String code = System.getProperty("backend.sms.13900000501");
        // Appending a digit makes the code wrong on purpose; the unchanged code then binds.
        bind.codeInput.setText(code + "9");
        bind.bindButton.performClick();
        waitForToast("验证码错误");
        bind.codeInput.setText(code);
        bind.bindButton.performClick();
        waitForToast("恭喜您,手机绑定成功");
        assertTrue(bind.boundLayout.isShown() && !bind.bindingLayout.isShown());
        assertEquals("13900000501", bind.boundPhoneText.getText().toString());
        assertEquals("13900000501", AppConfig.getInstance().getMobile());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("重新获取", bind.getCodeButton.getText().toString());
    }

    @Test
    public void dailyWelfareFromTheBannerClaimsARedPacketAndOpensThePopupAdvert() {
        BoxActivity box = hallWithRewards("welfare-1", "1001");
        bindPhone("13900000601");
        tap(shown(box, GameLobbyFragment.class).ad1View);
        WelfareFragment welfare = shown(box, WelfareFragment.class);
        waitUntil(() -> welfare.welfare != null);
        settle();
        String texts = text(box);
        assertTrue(texts, texts.contains("全天红包\n00:00-24:00\n  领 取  ") && texts.contains("午间红包") && texts.contains("晚间红包"));
        assertTrue(texts, texts.contains("试玩2款游戏\n50%\n未完成") && texts.contains("绑定手机号\n100%\n领取"));

        // This claims day task t2 directly, outside the page, so the page's tap on day-task row 1
        // is expected to fail.
        call("api/dailyWelfare/receive", "activityId", "t2");
        welfare.dayTaskList.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.receive_tv).performClick();
        waitForToast("领取失败");

        // Timer row 0 is the all-day red packet. A successful claim disables its button, relabels
        // it, and shows a dialog whose OK opens article 1.
        TextView redPacket = welfare.timerTaskList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.receive_tv);
        redPacket.performClick();
        waitForToast("领取成功");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已领取", redPacket.getText().toString());
        assertFalse(redPacket.isEnabled());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(text(dialog.getWindow().getDecorView()).contains("获得¥0.30现金红包"));
        dialog.findViewById(R.id.ok_tv).performClick();
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().endsWith("article.html?id=1"));
    }

    @Test
    public void withdrawOutcomesFollowTheServerCode() {
        BoxActivity box = hallWithRewards("codes-1");
        // With an empty type option no amounts are offered. The mobile set here is what the bind
        // page later shows as bound.
        AppConfig.userBean.withdrawTypeOption = "";
        AppConfig.userBean.mobile = "13900000701";
        WithdrawFragment withdraw = withdrawFromTheLobby(box);
        withdraw.confirmButton.performClick();
        assertEquals("no amounts offered, none chosen", "请选择提现金额", ShadowToast.getTextOfLatestToast());

        // The callback is called directly with each code to check the toast mapping without any
        // request.
        WithdrawCallback callback = new WithdrawCallback(withdraw.withdrawPresenter);
        int[] codes = {2111, 2114, 2116, 1005};
        String[] toasts = {"余额不足", "提交成功，等待审核", "今天提现次数超过限制", "提现失败"};
        for (int i = 0; i < codes.length; i++) {
            callback.onFailure(codes[i], "");
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
        shadowOf(Looper.getMainLooper()).idle();
        // None of the first four codes opens the bind page.
        assertNull(shown(box, PhoneBindFragment.class));
        // Code 2109 shows its toast and opens the bind page in its bound state, with the mobile
        // set above.
        callback.onFailure(2109, "");
        assertEquals("未关注公众号", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        PhoneBindFragment bound = shown(box, PhoneBindFragment.class);
        assertEquals("13900000701", bound.boundPhoneText.getText().toString());
        assertTrue(bound.boundLayout.isShown() && bound.wechatText.getText().toString().contains("好玩盒子"));
    }

    @Test
    public void aBoxUserTheServerNoLongerKnowsClosesTheWelfarePage() {
        BoxActivity box = hallWithRewards("lost-1");
        // The server no longer knows this user, so opening welfare shows the "login expired" toast
        // and finishes the box.
        AppConfig.userBean.userId = "lost";
        shown(box, GameLobbyFragment.class).ad1View.performClick();
        waitForToast("登录已失效，请重新进入");
        assertTrue(box.isFinishing());
    }
}
