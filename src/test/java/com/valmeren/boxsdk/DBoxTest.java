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
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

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

import app.award.GameDetailFragment;
import app.award.GameLobbyFragment;
import app.award.GameTakeFragment;
import app.award.SearchFragment;
import app.award.StrategyFragment;
import app.net.http.ApiClient;
import box.sdk.app.base.AppConfig;
import okhttp3.Call;
import support.Backend;

/** The box SDK's jobs, each started through DBox against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DBoxTest {

    private Application app;
    /** The host app's screen that calls DBox. */
    private Activity host;

    @Before
    public void setUp() {
        Backend.url();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        DBox.boxInit(app);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Starts the activity DBox asked for, as the system would. */
    private ActivityController<BoxActivity> open(Runnable dboxCall) {
        dboxCall.run();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("DBox started nothing", intent);
        return Robolectric.buildActivity(BoxActivity.class, intent).setup();
    }

    private static String text(View view) {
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

    private static <T extends Fragment> T shown(BoxActivity box, Class<T> type) {
        for (Fragment f : box.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isResumed()) {
                return type.cast(f);
            }
        }
        return null;
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void boxInitKeepsTheContextAndTheOaid() {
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
        DBox.boxTaskList(host, "dn4004", "");
        assertNull(shadowOf(app).getNextStartedActivity());
        BoxActivity box = open(() -> DBox.boxTaskList(host, "dn4004", "hall-1")).get();
        waitUntil(() -> text(box).contains("三国征途"));
        String texts = text(box);
        assertTrue(texts, texts.contains("试玩大厅") && texts.contains("我参与的") && texts.contains("仙侠问道"));
        assertTrue(texts, texts.matches("(?s).*已有\\d+参与试玩.*") && texts.contains("+5万金币") && texts.contains("休闲"));

        GameLobbyFragment lobby = shown(box, GameLobbyFragment.class);
        lobby.refreshView.autoRefresh();
        settle();
        waitUntil(() -> "刷新成功".equals(ShadowToast.getTextOfLatestToast()));

        lobby.dataList.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitUntil(() -> text(box).contains("渡劫成功领金币") || text(box).contains("剩余3万金币"));
        assertNotNull(shown(box, GameDetailFragment.class));
    }

    @Test
    public void statusOneShowsTheStatusPage() {
        BoxActivity box = open(() -> DBox.boxTaskList(host, "dn4005", "status-1")).get();
        waitUntil(() -> text(box).contains("暂未开放"));
        assertFalse(text(box).contains("刷新重试"));
    }

    @Test
    public void refusedPermissionLeadsToTheSettingsPage() {
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        AppConfig.deviceId = null;
        BoxActivity box = open(() -> DBox.boxTaskList(host, "dn4004", "deny-1")).get();
        ShadowActivity.PermissionsRequest request = shadowOf(box).getLastRequestedPermission();
        box.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(text(dialog.getWindow().getDecorView()).contains("我们需要您提供一些权限，以便于对您提供更好的服务"));
        dialog.findViewById(R.id.ok_tv).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(box.isFinishing());
    }

    @Test
    public void taskDetailShowsTheGameAndRefreshesIt() {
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
        assertTrue(browser.getDataString().endsWith("game.html?id=10"));

        detail.strategyText.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shown(box, StrategyFragment.class));

        detail.refreshIcon.performClick();
        waitUntil(() -> text(box).contains("您已注册"));
        assertEquals("刷新成功", ShadowToast.getTextOfLatestToast());
        assertTrue(text(box).contains("继续任务"));
    }

    @Test
    public void closedTaskSaysSoAndCloses() {
        BoxActivity box = open(() -> DBox.boxTaskDetail(host, "dn4004", "closed-1", "1004")).get();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(text(dialog.getWindow().getDecorView()).contains("该任务暂未开放！"));
        dialog.findViewById(R.id.ok_tv).performClick();
        assertTrue(box.isFinishing());
    }

    @Test
    public void joinedGamesListTheGamesLookedAt() {
        BoxActivity detail = open(() -> DBox.boxTaskDetail(host, "dn4004", "take-1", "1001")).get();
        waitUntil(() -> text(detail).contains("尚未注册"));
        BoxActivity box = open(() -> DBox.boxTaskList(host, "dn4004", "take-1")).get();
        waitUntil(() -> text(box).contains("你已累计赚取"));
        GameTakeFragment take = (GameTakeFragment) box.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof GameTakeFragment).findFirst().get();
        waitUntil(() -> "0金币".equals(take.gainView.getText().toString()));
        assertEquals(1, take.adapter.getItemCount());
        assertEquals("三国征途", take.adapter.items.get(0).getAdvertName());
        assertEquals(2, take.recommendAdapter.getItemCount());
    }

    @Test
    public void searchFiltersTheLobbyGamesAndKeepsTheHistory() {
        ActivityController<BoxActivity> controller = open(() -> DBox.boxTaskList(host, "dn4004", "search-1"));
        BoxActivity box = controller.get();
        waitUntil(() -> text(box).contains("三国征途"));
        shown(box, GameLobbyFragment.class).searchView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SearchFragment search = shown(box, SearchFragment.class);
        search.titleBar.getRightTextView().performClick();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

        search.titleBar.getCenterSearchEditText().setText("连连");
        search.titleBar.getRightTextView().performClick();
        assertEquals(1, search.resultAdapter.getItemCount());
        assertEquals("水果连连看", search.matchedGames.get(0).getAdvertName());
        search.titleBar.getCenterSearchEditText().setText("赛车");
        search.titleBar.getRightTextView().performClick();
        assertEquals(View.VISIBLE, search.emptyView.getVisibility());
        assertEquals(2, search.historyFlow.getChildCount());

        controller.pause().stop().destroy();
        String saved = app.getSharedPreferences("dddboxsdk", 0).getString("search_history", "");
        assertEquals("[\"赛车\",\"连连\"]", saved);
    }

    @Test
    public void leavingCancelsTheScreensRequests() {
        ActivityController<BoxActivity> controller = open(() -> DBox.boxTaskDetail(host, "dn4004", "cancel-1", "1001"));
        controller.pause().stop().destroy();
        for (Call call : ApiClient.getInstance().httpClient.dispatcher().runningCalls()) {
            assertTrue(call.isCanceled());
        }
        settle();
    }
}
