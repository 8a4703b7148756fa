/*
 * Stops MainActivity after create to capture its first permission request, then finishes the
 * lifecycle up to visible before each test. Tests drive it by tapping the bottom tabs and read
 * which tab icon shows its chosen drawable. selected() cross-checks that icon against the one
 * unhidden fragment, so tab state and fragment visibility are verified together. Robo waits for
 * network answers before asserting, and again before tearDown destroys the activity.
 */
package com.pellatro.moa.millionsofallies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.pellatro.moa.millionsofallies.activity.LoginActivity;
import com.pellatro.moa.millionsofallies.appconfig.SpConfig;
import com.pellatro.moa.millionsofallies.entity.GalleryEvent;
import com.pellatro.moa.millionsofallies.entity.LoginData;
import com.pellatro.moa.millionsofallies.entity.MineRefreshInfo;
import com.pellatro.moa.millionsofallies.fragment.ChallengeFragment;
import com.pellatro.moa.millionsofallies.fragment.MainFragment;
import com.pellatro.moa.millionsofallies.fragment.MineFragment;
import com.pellatro.moa.millionsofallies.fragment.ShousuFragment;
import com.pellatro.moa.millionsofallies.fragment.TaskFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import support.Robo;

/** The five-tab shell as the launcher starts it, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Tab view ids indexed 0 to 4; CHOSEN and FRAGMENTS follow the same order.
     */
    private static final int[] TABS = {R.id.al_first, R.id.al_second, R.id.al_third, R.id.al_four, R.id.al_five};
    /**
     * The mipmap numbers are not the tab numbers: tab 1's chosen icon is icon_tabbar_4_choose.
     */
    private static final int[] CHOSEN = {R.mipmap.icon_tabbar_1_choose, R.mipmap.icon_tabbar_4_choose,
            R.mipmap.icon_tabbar_2_choose, R.mipmap.icon_tabbar_7_choose, R.mipmap.icon_tabbar_5_choose};
    private static final List<Class<?>> FRAGMENTS = Arrays.asList(MainFragment.class, TaskFragment.class,
            ShousuFragment.class, ChallengeFragment.class, MineFragment.class);
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    /**
     * Captured in setUp, before the tabs make requests that would replace the last one.
     */
    private ShadowActivity.PermissionsRequest request;

    /** Keeps the permission request of MainActivity's create, before its tabs ask for theirs. */
    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(MainActivity.class).create();
        main = controller.get();
        request = shadowOf(main).getLastRequestedPermission();
        controller.start().postCreate(null).resume().visible();
    }

    @After
    public void tearDown() {
        // Lets outstanding answers arrive before destroy, so none land after the activity is gone.
        Robo.waitForAnswers();
        controller.pause().stop().destroy();
    }

    /** Answers the start's permission request as the user does: all allowed, or one refused. */
    private void answerPermissions(String refused) {
        // With null nothing is refused, since no permission name equals null. Results keep the
        // request's order.
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = request.requestedPermissions[i].equals(refused) ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED;
        }
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    private void tap(int tab) {
        // Idling runs the work the click posted, such as fragment changes, before the test checks
        // state.
        main.findViewById(TABS[tab]).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The tab whose icon shows its chosen form; its fragment must be the only one shown. */
    private int selected() {
        ImageView[] icons = {main.ivFirst, main.ivSecond, main.ivThird, main.ivFour, main.ivFive};
        // -1 means no chosen icon yet. The assertion inside fails if a second icon is also chosen.
        int tab = -1;
        for (int i = 0; i < icons.length; i++) {
            if (shadowOf(icons[i].getDrawable()).getCreatedFromResId() == CHOSEN[i]) {
                assertEquals(-1, tab);
                tab = i;
            }
        }
        List<Class<?>> shown = new ArrayList<>();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                shown.add(f.getClass());
            }
        }
        // If no icon is chosen, tab stays -1 and get(-1) throws, failing the test.
        assertEquals(Arrays.asList(FRAGMENTS.get(tab)), shown);
        return tab;
    }

    /** The next screen started, past the permission requests (the home tab's list asks as well). */
    private String nextStarted() {
        // Each call takes intents off the shadow's queue, so a later call sees only later starts.
        Intent next = shadowOf(main).getNextStartedActivity();
        while (next != null && next.getComponent() == null) {
            next = shadowOf(main).getNextStartedActivity();
        }
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void startShowsTheHomeTabAndKeepsThePartnerKeys() {
        answerPermissions(null);
        SpConfig sp = SpConfig.getInstance(main);
        // Waits for the dn id to be filled, then reads all five keys together.
        Robo.waitUntil(() -> !sp.getdnId().isEmpty());
        assertFalse(main.isFinishing());
        assertTrue(main.findViewById(R.id.al_five).isShown());
        assertEquals(0, selected());
        assertEquals("yw1001 ywkey1001 ww3003 wwkey3003 dn4004",
                String.join(" ", sp.getYwId(), sp.getYwKey(), sp.getwwId(), sp.getwwKey(), sp.getdnId()));
    }

    @Test
    public void aRefusedPermissionClosesTheApp() {
        answerPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertTrue(main.isFinishing());
    }

    @Test
    public void loginOnlyTabsOpenLoginAndKeepTheTabTheUserWasOn() {
        SpConfig sp = SpConfig.getInstance(main);
        // Tabs 0 and 1 open without a login. Tapping twice checks that a repeated tap keeps the
        // same tab.
        for (int from = 0; from <= 1; from++) {
            tap(from);
            tap(from);
            assertEquals(from, selected());
            for (int tab = 2; tab <= 4; tab++) {
                tap(tab);
                assertEquals(LoginActivity.class.getName(), nextStarted());
                assertEquals(from, selected());
            }
        }
        // LoginActivity signs in; back on tab 2, the login-only tabs now open
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800008001");
        // Sends only the phone number; the test then waits until the login screen finishes itself.
        login.findViewById(R.id.tv_login).performClick();
        Robo.waitUntil(login::isFinishing);
        // Still tab 1, the last tab the loop above selected, because each login-only tap left it
        // there.
        assertEquals(1, selected());
        for (int tab = 2; tab <= 4; tab++) {
            tap(tab);
            assertEquals(tab, selected());
        }
        TextView name = main.findViewById(R.id.tv_name);
        Robo.waitUntil(() -> name.getText().toString().equals("用户8001"));
        // logged out again (code 4 clears the login) on a login-only tab: that tab stays
        LoginData user = sp.getUserInfo();
        for (int from = 2; from <= 4; from++) {
            // Restores the saved login at the start of each pass, since the previous pass cleared
            // it.
            sp.saveUserInfo(user);
            tap(from);
            Robo.waitForAnswers();
            // Clears the login only after this tab has opened. Tapping another login-only tab then
            // opens LoginActivity while this tab stays selected.
            sp.saveUserInfo(new LoginData());
            // 3 when starting from tab 2, otherwise 2, so the tap always targets another
            // login-only tab.
            tap(from == 2 ? 3 : 2);
            assertEquals(LoginActivity.class.getName(), nextStarted());
            assertEquals(from, selected());
        }
        // a code-4 answer to the mine tab's call clears the login, opens LoginActivity and says why
        sp.saveUserInfo(new Gson().fromJson("{\"token\":\"expired\"}", LoginData.class));
        // Switches to tab 0 first so the tap on tab 4 is a real switch. The mine tab then calls
        // out with the expired token.
        tap(0);
        tap(4);
        Robo.waitUntil(() -> LoginActivity.class.getName().equals(nextStarted()));
        assertNull(sp.getUserInfo().getToken());
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void secondTabHostsTheTaskTabsAndGalleryEventsSelectTabs() {
        tap(1);
        assertEquals(1, selected());
        TabLayout tabs = main.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.tab_layout);
        // The four task tabs fill in after an answer arrives, so the test waits for them.
        Robo.waitUntil(() -> tabs.getTabCount() == 4);
        assertEquals("全部任务 注册任务 问卷任务 网页任务", String.join(" ", tabs.getTabAt(0).getText(),
                tabs.getTabAt(1).getText(), tabs.getTabAt(2).getText(), tabs.getTabAt(3).getText()));
        // "game" moves the selection to tab 2 and "task" to tab 3. Idling delivers each posted
        // switch before the check.
        EventBus.getDefault().post(new GalleryEvent("game", 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, selected());
        EventBus.getDefault().post(new GalleryEvent("task", 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, selected());
    }

    /**
     * The invite page's claim posts a refresh of the mine tab, which may not be open yet (it loads
     * the user when it opens): no handler fails on it.
     */
    @Test
    public void aMineRefreshBeforeTheMineTabIsOpenedFailsNoHandler() {
        EventBus.getDefault().post(new MineRefreshInfo());
        // An empty log under the EventBus tag shows the post caused neither a subscriber error nor
        // a notice of no subscriber.
        assertEquals(List.of(), ShadowLog.getLogsForTag("EventBus"));
    }

    @Test
    public void backTwiceWithinThreeSecondsCloses() throws InterruptedException {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Built from app_name, so the expected text follows the app's name.
        String toast = "再次点击退出" + main.getString(R.string.app_name) + "！";
        main.dispatchKeyEvent(back);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        // the code re-arms on a background thread after a real 3000 ms sleep, so this waits for real
        Thread.sleep(3200);
        // After the re-arm, the second press only toasts again: two toasts and no finish.
        main.dispatchKeyEvent(back);
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(main.isFinishing());
        // A press within the window finishes the activity.
        main.dispatchKeyEvent(back);
        assertTrue(main.isFinishing());
    }
}
