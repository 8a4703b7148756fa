/*
 * Drives the third bottom tab of MainActivity under Robolectric. start signs in, grants the
 * permissions the app uses and builds the activity through an ActivityController kept for
 * tearDown; openTab clicks the tab and keeps the ShousuFragment's view in hub. Tests tap the
 * shortcut icons and duration tiles, move the backend clock with Api.clock and the main looper's
 * clock together, and follow the screens the hub opens through Robo.nextStarted and Robo.start.
 * pull and quiet check reloads: pull calls the swipe layout's listener by reflection, and quiet
 * asserts that no HTTP call is running and the main looper is idle. Gallery takes the place of
 * MediaStore image inserts in the two poster tests.
 */
package com.pellatro.moa.millionsofallies.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Robo.text;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.duoyou.task.openapi.DyAdApi;
import com.fenneLin.views.YmConfig;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lzy.okgo.OkGo;
import com.pellatro.moa.millionsofallies.MainActivity;
import com.pellatro.moa.millionsofallies.R;
import com.pellatro.moa.millionsofallies.activity.GameActivity;
import com.pellatro.moa.millionsofallies.activity.HighPriceGameActivity;
import com.pellatro.moa.millionsofallies.activity.InviteActivity;
import com.pellatro.moa.millionsofallies.activity.LoginActivity;
import com.pellatro.moa.millionsofallies.activity.NewSigninActivity;
import com.pellatro.moa.millionsofallies.activity.PosterActivity1;
import com.pellatro.moa.millionsofallies.activity.TaskActivity;
import com.pellatro.moa.millionsofallies.appconfig.SpConfig;
import com.pellatro.moa.millionsofallies.entity.LoginData;
import com.pceggs.workwall.util.PceggsWallUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import support.Api;
import support.Backend;
import support.Login;
import support.Robo;

/** The 手速赚 tab (third bottom tab) of MainActivity: its shortcuts, the speed challenge and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class ShousuFragmentTest {
    /**
     * app is kept so tearDown can pause, stop and destroy the activity; main is its activity and
     * hub the ShousuFragment's view.
     */
    private ActivityController<MainActivity> app;
    private MainActivity main;
    private View hub;

    /** Closes the app, so its screens hear no events of the next test. */
    @After
    public void tearDown() {
        // Puts the backend clock back to no offset for the next test, and waits for outstanding
        // answers before the activity is destroyed.
        Api.clock(0);
        Robo.waitForAnswers();
        app.pause().stop().destroy();
    }

    /** Signs in, starts the app with its permissions allowed and opens the 手速赚 tab. */
    private void open(String phone) {
        start(phone);
        openTab();
    }

    private void start(String phone) {
        Login.as(phone);
        // Granted on the application before the activity is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.INTERNET);
        app = Robolectric.buildActivity(MainActivity.class).setup();
        main = app.get();
        Robo.waitForAnswers();
    }

    private void openTab() {
        main.findViewById(R.id.al_third).performClick();
        // Runs the fragment transaction the click posted, so the fragment has a view to find.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Fragments of other types leave hub as it was; the last ShousuFragment found wins.
            hub = f instanceof ShousuFragment ? f.getView() : hub;
        }
        Robo.waitForAnswers();
    }

    private String started() {
        // Class name of the next intent started from main.
        return Robo.nextStarted(main).getComponent().getClassName();
    }

    /** The other shortcuts open the screens the tests below start from. */
    @Test
    public void shortcutsOpenGamesTasksAndTheReaderAndHighPriceGamesAskForLogin() {
        open("13800011001");
        hub.findViewById(R.id.iv_ss1).performClick();
        assertEquals(GameActivity.class.getName(), started());
        hub.findViewById(R.id.iv_ss2).performClick();
        assertEquals(TaskActivity.class.getName(), started());
        hub.findViewById(R.id.iv_ss5).performClick();
        SpConfig sp = SpConfig.getInstance(main);
        // The reader shortcut's call is recorded on YmConfig as 8, a bar, then the user id; the
        // last entry is the one this tap made.
        assertEquals("8|" + sp.getUserInfo().getUserid(), YmConfig.opened.get(YmConfig.opened.size() - 1));
        assertEquals(Color.WHITE + " " + Color.BLACK, YmConfig.titleBarColor + " " + YmConfig.titleTextColor);

        // the login gone, the high-price games ask for it
        assertTrue(hub.findViewById(R.id.iv_ss8).isShown());
        // Saving an empty LoginData leaves no login, so the next tap goes to the login screen.
        sp.saveUserInfo(new LoginData());
        hub.findViewById(R.id.iv_ss8).performClick();
        assertEquals(LoginActivity.class.getName(), started());
    }

    @Test
    public void highPriceGamesIconHidesWithoutTheGamePlugModule() {
        start("13800011001");
        // Saved before openTab so the fragment sees the flag when it first shows.
        SpConfig.getInstance(main).saveIsGamePlug(0);
        openTab();
        assertEquals(View.INVISIBLE, hub.findViewById(R.id.iv_ss8).getVisibility());
    }

    @Test
    public void challengeRunsItsCountdownAndEndsInOneFailureDialog() {
        open("13800011002");
        // Before any tile is chosen the goal is 1, the button reads 开始挑战 and nothing has been
        // earned.
        assertEquals("1 开始挑战 已赚¥0元", text(hub, R.id.tv_mb_gold) + " " + text(hub, R.id.tv_countdown) + " " + text(hub, R.id.tv_earn));
        assertFalse(hub.findViewById(R.id.al_extra_gold).isShown());
        StringBuilder tiles = new StringBuilder();
        // Tiles are tapped in the order 30, 60, 240 and 5 minutes; the first three show goals 5,
        // 10 and 30 with extras 0.5, 1.5 and 6.0, while the 5-minute tile shows goal 1 and hides
        // the extra.
        for (int tile : new int[]{R.id.rl_challenge_30, R.id.rl_challenge_60, R.id.rl_challenge_240, R.id.rl_challenge_5}) {
            hub.findViewById(tile).performClick();
            tiles.append(text(hub, R.id.tv_mb_gold)).append(hub.findViewById(R.id.al_extra_gold).isShown() ? "+" + text(hub, R.id.tv_extra_gold) : "").append(" ");
        }
        assertEquals("5+0.5 10+1.5 30+6.0 1 ", tiles.toString());
        hub.findViewById(R.id.rl_countdown).performClick();
        // The countdown of the 5-minute challenge reads 00:05 or 00:04 minutes once it has begun.
        Robo.waitUntil(() -> text(hub, R.id.tv_countdown).matches("00:0[45]:\\d\\d"));
        assertEquals("开始挑战", ShadowToast.getTextOfLatestToast());
        // While the challenge runs nothing is earned yet and the duration tiles are disabled.
        assertEquals("已赚¥0元 false", text(hub, R.id.tv_earn) + " " + hub.findViewById(R.id.rl_challenge_30).isEnabled());
        hub.findViewById(R.id.rl_countdown).performClick();
        // A second tap during a running challenge only toasts.
        assertEquals("挑战中，请等待挑战完成。", ShadowToast.getTextOfLatestToast());

        // five minutes later, on the app's clock and the backend's, the goal is not reached
        int dialogs = ShadowDialog.getShownDialogs().size();
        // The backend clock moves 301 seconds, one past the five minutes, while idleFor moves the
        // app's looper the same five minutes so its countdown ends.
        Api.clock(301);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        Robo.waitUntil(() -> ShadowDialog.getShownDialogs().size() > dialogs);
        Robo.waitForAnswers();
        quiet();
        // Exactly one new dialog; quiet first proves no later load is left that could show a
        // second.
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        // The failure dialog's layout has no close button view.
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.iv_close));
        // After the failure the button and the tiles return to their starting state.
        assertEquals("开始挑战 true", text(hub, R.id.tv_countdown) + " " + hub.findViewById(R.id.rl_challenge_30).isEnabled());
    }

    @Test
    public void pullToRefreshAfterTheGoalIsEarnedShowsOneSuccessDialog() {
        open("13800011003");
        hub.findViewById(R.id.rl_countdown).performClick();
        Robo.waitUntil(() -> text(hub, R.id.tv_countdown).matches("00:0[45]:\\d\\d"));
        // the user does two tasks meanwhile (1 yuan, the 5-minute goal)
        Api.post("api/task/subDataN", "token", token(), "id", "101", "content", "a");
        Api.post("api/task/subDataN", "token", token(), "id", "102", "content", "b");
        int dialogs = ShadowDialog.getShownDialogs().size();
        // The pull reloads the challenge state, which now finds the goal reached.
        pull();
        Robo.waitUntil(() -> ShadowDialog.getShownDialogs().size() > dialogs);
        Robo.waitForAnswers();
        quiet();
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        // The success dialog shows 0 extra gold for the 5-minute tile.
        assertEquals("0", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_extra_gold)).getText().toString());
        assertEquals("开始挑战", text(hub, R.id.tv_countdown));
    }

    @Test
    public void elemeCouponOpensItsLinkOnceTaobaoIsBoundAndTheOrderEntryListsOrders() {
        open("13800000001");
        // the user has agreed on the Taobao page (WebScreensTest opens it from the unbound coupon)
        Api.get("taobao/authorize?token=" + token());
        hub.findViewById(R.id.iv_ss7).performClick();
        // The shortcut opens a dialog; its coupon entry is tapped.
        ShadowDialog.getLatestDialog().findViewById(R.id.al_elm_yhq).performClick();
        Intent link = Robo.nextStarted(main);
        // The coupon link opens as an ACTION_VIEW intent on the backend's item page.
        assertEquals(Intent.ACTION_VIEW + " " + Backend.url() + "taobao/item.html?id=elm", link.getAction() + " " + link.getDataString());

        hub.findViewById(R.id.iv_ss7).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.al_elm_order).performClick();
        // The order entry starts a screen whose list fills once its request answers.
        ListView orders = Robo.start(Robo.nextStarted(main)).findViewById(R.id.lv_order);
        Robo.waitUntil(() -> orders.getAdapter() != null);
        assertEquals(2, orders.getAdapter().getCount());
        // The adapter's item 1 is the whole formatted row text.
        assertEquals("数据线  ¥15.90\n返¥1.10  已结算  2024-05-03 21:30", orders.getAdapter().getItem(1));
    }

    @Test
    public void signInSignsTodayFillsInAMissedDayAndRefreshesTheHomeHeader() {
        open("13800011004");
        // A device id is set on the shadow telephony service before the sign-in screen opens.
        shadowOf((TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860011004");
        hub.findViewById(R.id.iv_ss6).performClick();
        NewSigninActivity sign = Robo.start(Robo.nextStarted(main));
        Robo.waitForAnswers();
        // Streak text, bonus text and the resource the sign button's drawable was created from;
        // before signing, the button shows sign_qd.
        assertEquals("您已连续签到0天 佣金奖励加成0% " + R.mipmap.sign_qd, signState(sign));
        sign.findViewById(R.id.iv_sign).performClick();
        Robo.waitUntil(() -> signState(sign).equals("您已连续签到1天 佣金奖励加成1% " + R.mipmap.sign_success));
        assertTrue(ShadowToast.showedToast("签到成功"));
        TextView addition = main.findViewById(R.id.tv_addition);
        // The home header's bonus in MainActivity follows the sign-in to 1%.
        Robo.waitUntil(() -> addition.getText().toString().equals("1%"));
        sign.findViewById(R.id.iv_sign).performClick();
        // A second tap on the same day is refused with a toast.
        assertEquals("您今日已经签到，明日再继续签到吧！", ShadowToast.getTextOfLatestToast());

        // two days later yesterday is missing and can be filled in
        Api.clock(2 * 86400);
        NewSigninActivity later = Robolectric.buildActivity(NewSigninActivity.class).setup().get();
        Robo.waitUntil(() -> later.findViewById(R.id.ll_sign_text).isShown());
        // The streak shows 0 and the button shows the fill-in image sign_bq.
        assertEquals("您已连续签到0天 佣金奖励加成0% " + R.mipmap.sign_bq, signState(later));
        later.findViewById(R.id.iv_sign).performClick();
        // Filling in yesterday joins it to the first day, so the streak is 2 and the bonus 2%; the
        // button goes back to sign_qd for today.
        Robo.waitUntil(() -> signState(later).equals("您已连续签到2天 佣金奖励加成2% " + R.mipmap.sign_qd));
        assertFalse(later.findViewById(R.id.ll_sign_text).isShown());
    }

    private static String signState(Activity sign) {
        return text(sign, R.id.tv_lianxuqiandao) + " " + text(sign, R.id.tv_yongjinjiacheng) + " "
                + shadowOf(((ImageView) sign.findViewById(R.id.iv_sign)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void inviteShowsFriendsRevenueAndRatesAndOpensThePoster() {
        open("13800011005");
        String me = SpConfig.getInstance(main).getUserInfo().getUserid();
        // two friends register from the invite page: 1 yuan each to the inviter
        Api.login("13800011051", Integer.parseInt(me));
        // Each registration with this user as inviter pays the inviter 1 yuan, so two give ¥2
        // total and ¥2 today.
        Api.login("13800011052", Integer.parseInt(me));
        hub.findViewById(R.id.iv_ss3).performClick();
        InviteActivity invite = Robo.start(Robo.nextStarted(main));
        // Waits for the invite statistics to arrive before reading them.
        Robo.waitUntil(() -> text(invite, R.id.tv_total_count).equals("2"));
        // Total 2, today 2, effective 0, total ¥2, today ¥2, first reward 1.
        assertEquals("2 2 0 ¥2 ¥2 1", text(invite, R.id.tv_total_count) + " " + text(invite, R.id.tv_today_count) + " "
                + text(invite, R.id.tv_effective_count) + " " + text(invite, R.id.tv_total_gold) + " "
                + text(invite, R.id.tv_today_gold) + " " + text(invite, R.id.tv_first_reward));
        Typeface font = ((TextView) invite.findViewById(R.id.tv_total_gold)).getTypeface();
        // The totals use the font loaded from assets at fonts/font.TTF.
        assertEquals("fonts/font.TTF", shadowOf(font).getFontDescription().getFamilyName());

        invite.findViewById(R.id.tv_description).performClick();
        Dialog rules = ShadowDialog.getLatestDialog();
        // The rules dialog gives the first-level rate, the second-level rate and a worked example
        // of ten percent.
        assertEquals("10% 5% 100×10%=10元。", text(rules, R.id.level_1) + " " + text(rules, R.id.level_2) + " " + text(rules, R.id.count));
        invite.findViewById(R.id.tv_poster).performClick();
        assertEquals(PosterActivity1.class.getName(), Robo.nextStarted(invite).getComponent().getClassName());
    }

    @Test
    @Config(shadows = Gallery.class)
    public void posterCarriesTheInviteUrlAsAQrCodeAndSavesItself() throws Exception {
        open("13800011006");
        // a 5-minute challenge that earned 0.2 yuan: 2.4 yuan an hour
        Api.post("challenge/beginChallenge", "token", token(), "challenge_time_id", "1");
        Api.post("api/task/subDataN", "token", token(), "id", "102", "content", "c");
        // The clock moves past the five minutes, so getChallengeTime finds the challenge finished
        // with its 0.2 yuan, which times 12 per hour gives 2.4.
        Api.clock(301);
        Api.post("challenge/getChallengeTime", "token", token());
        hub.findViewById(R.id.iv_ss3).performClick();
        InviteActivity invite = Robo.start(Robo.nextStarted(main));
        invite.findViewById(R.id.tv_poster).performClick();
        PosterActivity1 poster = Robo.start(Robo.nextStarted(invite));
        ImageView code = poster.findViewById(R.id.iv_code);
        Robo.waitUntil(() -> code.getDrawable() != null);
        assertEquals("2.4", text(poster, R.id.tv_efficiency));
        Bitmap qr = ((BitmapDrawable) code.getDrawable()).getBitmap();
        // The bitmap's ARGB pixels are copied out so ZXing can binarize them and decode the QR
        // code.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
        String me = SpConfig.getInstance(main).getUserInfo().getUserid();
        // The code carries the invite page URL with this user's id as inviter.
        assertEquals(Backend.url() + "invite.html?inviter=" + me, new QRCodeReader().decode(image).getText());
        // Waits until the logo has loaded before saving.
        Robo.waitUntil(() -> ((ImageView) poster.findViewById(R.id.iv_logo)).getDrawable() != null);

        poster.findViewById(R.id.tv_save).performClick();
        // Moves the main looper on 100 ms so the save and its toast complete.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("海报图已保存至相册，可通过微信或QQ分享给朋友！", ShadowToast.getTextOfLatestToast());
        // The poster is written into the zzp_sale folder on external storage: exactly one
        // non-empty file, and its path is the one handed to the gallery.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "zzp_sale").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
        assertEquals(saved[0].getPath(), Gallery.inserted.get(Gallery.inserted.size() - 1));
    }

    @Test
    @Config(shadows = Gallery.class)
    public void aPosterThatCannotBeWrittenIsNotSaidToBeSaved() throws Exception {
        open("13800011009");
        hub.findViewById(R.id.iv_ss3).performClick();
        InviteActivity invite = Robo.start(Robo.nextStarted(main));
        invite.findViewById(R.id.tv_poster).performClick();
        PosterActivity1 poster = Robo.start(Robo.nextStarted(invite));
        Robo.waitForAnswers();
        // a file where the poster folder goes
        assertTrue(new File(Environment.getExternalStorageDirectory(), "zzp_sale").createNewFile());
        int inserted = Gallery.inserted.size();
        poster.findViewById(R.id.tv_save).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // On failure the toast says so and no path reaches the gallery, so the count is unchanged.
        assertEquals("海报图保存失败 " + inserted, ShadowToast.getTextOfLatestToast() + " " + Gallery.inserted.size());
    }

    /**
     * The device's gallery. Robolectric cannot decode an image file through its descriptor, as the
     * real insert does first; this one keeps the path of each file it is handed.
     */
    @Implements(MediaStore.Images.Media.class)
    public static class Gallery {
        /**
         * Static, so tests read only its last entry or compare its size before and after, which
         * makes entries from earlier tests harmless.
         */
        static final List<String> inserted = new ArrayList<>();

        @Implementation
        protected static String insertImage(ContentResolver cr, String imagePath, String name, String description) {
            inserted.add(imagePath);
            // Returns a content URI ending in the running count, for example /1 for the first
            // insert.
            return MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/" + inserted.size();
        }
    }

    @Test
    public void highPriceGamesOpenTheirOfferwallsWithTheRowsKeys() {
        open("13800011007");
        String me = SpConfig.getInstance(main).getUserInfo().getUserid();
        hub.findViewById(R.id.iv_ss8).performClick();
        HighPriceGameActivity games = Robo.start(Robo.nextStarted(main));
        RecyclerView grid = games.findViewById(R.id.recycler_view);
        Robo.waitUntil(() -> grid.getAdapter() != null);
        // The grid has two offerwall rows.
        assertEquals(2, grid.getAdapter().getItemCount());
        // Idling lays the grid out, so findViewHolderForAdapterPosition finds holders for both
        // rows.
        shadowOf(Looper.getMainLooper()).idle();
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        String[] wall = PceggsWallUtils.walls.get(PceggsWallUtils.walls.size() - 1);
        // The first row opens its wall with the row's app id and key and the user id.
        assertEquals("pc5005 pckey5005 " + me, wall[0] + " " + wall[1] + " " + wall[2]);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        DyAdApi dy = DyAdApi.getDyAdApi();
        // The second row sets the row's id and key on DyAdApi and jumps with the user id and 0.
        assertEquals("dy6006 dykey6006 " + me + " 0", dy.appId + " " + dy.appKey + " " + String.join(" ", dy.jumps.get(dy.jumps.size() - 1)));
    }

    @Test
    public void rebateListsTheBackendsGoods() {
        open("13800011008");
        hub.findViewById(R.id.iv_ss4).performClick();
        ListView goods = Robo.start(Robo.nextStarted(main)).findViewById(R.id.lv_rebate);
        Robo.waitUntil(() -> goods.getAdapter() != null);
        // Three goods are listed; the first two rows are checked.
        assertEquals(3, goods.getAdapter().getCount());
        String[] rows = new String[2];
        for (int i = 0; i < 2; i++) {
            View row = goods.getAdapter().getView(i, null, goods);
            rows[i] = text(row, R.id.tv_content) + " " + text(row, R.id.tv_price) + " " + text(row, R.id.tv_rebate) + " "
                    + text(row, R.id.tv_price_taobao) + " " + text(row, R.id.tv_count);
        }
        assertEquals("保温杯 49.00 3.20返现 淘宝¥59.00 月销1.3万件", rows[0]);
        assertEquals("帆布鞋 79.00 5.50返现 淘宝¥89.00 月销860件", rows[1]);
    }

    @Test
    public void aDurationTileTappedBeforeTheChallengeStateArrivesDoesNothing() {
        start("13800011009");
        main.findViewById(R.id.al_third).performClick();
        // Executes the transaction without idling the main looper, so the tile is tapped before
        // the challenge state's answer is handled.
        main.getSupportFragmentManager().executePendingTransactions();
        main.findViewById(R.id.rl_challenge_30).performClick();
        Robo.waitForAnswers();
        // That early tap changed nothing: once the answers arrive, the goal is the default 1.
        assertEquals("1", text(main, R.id.tv_mb_gold));
        main.findViewById(R.id.rl_challenge_30).performClick();
        // The same tap after the state has loaded selects the 30-minute goal of 5.
        assertEquals("5", text(main, R.id.tv_mb_gold));
    }

    @Test
    public void readerAndElemeCouponAskForALoginFirst() {
        open("13800011010");
        // the session ended (a code 4 answer leaves an empty login)
        SpConfig.getInstance(main).saveUserInfo(new LoginData());
        hub.findViewById(R.id.iv_ss5).performClick();
        // With no login the reader shortcut opens the login screen, and so does the coupon entry
        // below.
        assertEquals(LoginActivity.class.getName(), started());
        hub.findViewById(R.id.iv_ss7).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.al_elm_yhq).performClick();
        assertEquals(LoginActivity.class.getName(), started());
    }

    /**
     * Pulls the 手速赚 page down. The swipe layout hands a finished pull to its listener when its
     * spinner animation ends, which needs drawing that Robolectric does not do: the listener is
     * called as that animation end calls it.
     */
    private void pull() {
        try {
            // The private mListener field is read by reflection; if it is missing, the
            // ReflectiveOperationException becomes an AssertionError and fails the test.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(hub.findViewById(R.id.sf))).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private String token() {
        return SpConfig.getInstance(main).getUserInfo().getToken();
    }

    /** No call in flight and none answered a while later: the state was loaded once. */
    private void quiet() {
        try {
            // 300 ms of real time gives any late request time to start before the checks.
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // No HTTP call is running on OkGo's client and nothing is queued on the main looper.
        assertEquals(0, OkGo.client.dispatcher().runningCallsCount());
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
    }
}
