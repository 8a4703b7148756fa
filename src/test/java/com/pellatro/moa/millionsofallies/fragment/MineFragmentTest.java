/*
 * Drives the mine tab of MainActivity under Robolectric against the backend reached through the
 * support helpers. open signs a phone in, starts the activity, clicks the fifth bottom tab and
 * keeps the MineFragment's view in tab, so every test must call open first. Each test then changes
 * server-side state through Api calls and calls reshow so the tab fetches again. Assertions read
 * rows straight from list adapters via row. started folds the next launched intent, or the next
 * call recorded by a partner SDK class, into one string to compare.
 */
package com.pellatro.moa.millionsofallies.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Robo.text;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.component.dly.xzzq_ywsdk.YwSDK;
import com.component.dly.xzzq_ywsdk.YwSDK_WebActivity;
import com.pceggs.workwall.util.PceggsWallUtils;
import com.pellatro.moa.millionsofallies.MainActivity;
import com.pellatro.moa.millionsofallies.R;
import com.pellatro.moa.millionsofallies.activity.AlipayActivity;
import com.pellatro.moa.millionsofallies.activity.CashWithdrawalActivity;
import com.pellatro.moa.millionsofallies.appconfig.SpConfig;
import com.pellatro.moa.millionsofallies.entity.MineRefreshInfo;
import com.pellatro.moa.millionsofallies.entity.MineUserInfo;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import jfq.wowan.com.myapplication.PlayMeUtil;
import support.Api;
import support.Backend;
import support.Login;
import support.Robo;
import support.Tabs;

/** The mine tab from MainActivity: the user, the participation records, the invite tiers, withdrawing. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
    /**
     * Set by open and read by every helper; tab stays null if no MineFragment is among the
     * activity's fragments.
     */
    private MainActivity main;
    private View tab;

    /** Signs in, starts MainActivity and opens the mine tab once it has its answers. */
    private void open(String phone) {
        Login.as(phone);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.al_five).performClick();
        // Lets the requests of the tab's first load finish before anything is read.
        Robo.waitForAnswers();
        // The loop condition pops one started intent per pass, so the empty body drains every
        // intent the launch started; afterwards getNextStartedActivity and started see only what
        // the test's own clicks open.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the start's permission request
        }
        // If several fragments were MineFragment, the last one's view would be kept.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                tab = f.getView();
            }
        }
    }

    /** Leaves the tab for the home tab and shows it again. */
    private void reshow() {
        // Switching to the home tab and back shows the fragment again, and the test relies on that
        // showing to reload the user; the wait lets those requests finish.
        main.findViewById(R.id.al_first).performClick();
        main.findViewById(R.id.al_five).performClick();
        Robo.waitForAnswers();
    }

    private String token() {
        return SpConfig.getInstance(main).getUserInfo().getToken();
    }

    private int userid() {
        // The parsed id is passed as the inviter to Api.login; a non-numeric id would throw
        // NumberFormatException here.
        return Integer.parseInt(SpConfig.getInstance(main).getUserInfo().getUserid());
    }

    /** Row i of a list as its adapter binds it. */
    private static View row(View tab, int list, int i) {
        ListView lv = tab.findViewById(list);
        // A null convertView makes the adapter build a fresh row for position i, so the row
        // reflects the bound data and not whatever child views the ListView holds.
        return lv.getAdapter().getView(i, null, lv);
    }

    @Test
    public void userShowsAndIsSavedAndReloadsOnReshowAndOnMineRefreshInfo() {
        open("13913000101");
        assertEquals("用户0101 余额0元", text(tab, R.id.tv_name) + " " + text(tab, R.id.tv_yue));
        MineUserInfo.MineUserData.User saved = SpConfig.getInstance(main).getUserInfo2();
        // The saved head picture path is built from the backend URL and the user id, for example
        // img/head plus the id plus .png.
        assertEquals("0 " + Backend.url() + "img/head" + userid() + ".png", saved.getGold() + " " + saved.getHeadpic());
        ImageView avatar = tab.findViewById(R.id.img_user_icon);
        // Passes only once the avatar loader has put a decoded bitmap into the image view.
        Robo.waitUntil(() -> avatar.getDrawable() instanceof BitmapDrawable);

        // Each login registers a new phone with this user as inviter; after one the balance is 1
        // yuan and gold 1000, after a second it is 2 yuan.
        Api.login("13913000102", userid());
        reshow();
        assertEquals("余额1元 1000", text(tab, R.id.tv_yue) + " " + SpConfig.getInstance(main).getUserInfo2().getGold());
        Api.login("13913000103", userid());
        // Posting MineRefreshInfo on the default EventBus reloads the user without reshowing the
        // tab.
        EventBus.getDefault().post(new MineRefreshInfo());
        Robo.waitForAnswers();
        assertEquals("余额2元", text(tab, R.id.tv_yue));
    }

    @Test
    public void recordsShowAndContinueReopensEachTaskWhereItCameFrom() {
        open("13913000111");
        // Columns are business_type, task_id, task_name and remark; remark holds a category number
        // for some types and a URL for types 4 and 9.
        String[][] logs = {
                {"1", "9001", "星河跑酷", ""}, {"2", "102", "关注生活号", "2"}, {"7", "101", "注册小说会员", "2"},
                {"4", "9004", "问答大挑战", Backend.url() + "game.html?id=3"}, {"9", "103", "购物习惯问卷", Backend.url() + "task.html?id=103"},
                {"5", "9005", "果园消消乐", ""}, {"8", "9008", "淘金小镇", ""},
                {"10", "9010", "剑影江湖", ""}, {"11", "9011", "萌宠庄园", ""}, {"12", "9012", "多多农场", ""},
                {"13", "z104", "浏览商城三分钟", ""}, {"14", "9014", "方块世界", ""}, {"15", "9015", "海岛大亨", ""}, {"16", "9016", "三国征途", ""}};
        // opened[i] is what tapping continue on logs[i] must launch, at the same index.
        String[] opened = {
                "GameDetailsActivity id=9001 title=星河跑酷", "TaskDetailsActivity cate=2 id=102 position=5",
                "TaskDetailsActivity cate=2 id=101 position=4", "pceggs " + Backend.url() + "game.html?id=3",
                "pceggs " + Backend.url() + "task.html?id=103", "GameDetailsActivity2 ad_id=9005", "GameDetailsActivity3 taojin_id=9008",
                "GameDetailsActivity4 thirdid=9010 title=剑影江湖", "GameDetailsActivity5 thirdid=9011 title=萌宠庄园",
                "DuoyuWebViewActivity cateid=19 id=9012 img=i12 title=多多农场",
                "ZrbWebViewActivity cateid=7 id=RECORD imgurl=i13 third_id=z104 title=浏览商城三分钟",
                "yuwan 9014 ywkey1001 yw1001 8A" + userid(), "wowan ww3003 8A" + userid() + " 9015 wwkey3003",
                "BoxActivity id=9016 type=2"};
        // cateids and names run parallel to logs: the category sent with each record and the label
        // its row must show.
        String[] cateids = {"18", "5", "5", "19", "6", "19", "20", "20", "18", "19", "7", "19", "20", "18"};
        String[] names = {"游戏", "任务", "任务", "蛋蛋游戏", "蛋蛋任务", "游戏", "淘金", "先玩", "犀取", "多友", "网页任务", "鱼玩", "我玩", "盒子"};
        Tabs.forgetPartners();
        // seven records at a time (the tab shows the first page of ten), newest first; the ids are
        // no game's, so the games' player counts stay as other tests expect them
        for (int from = 0; from < logs.length; from += 7) {
            for (int i = from; i < from + 7; i++) {
                Api.post("api/savePartakeLog", "token", token(), "business_type", logs[i][0], "task_id", logs[i][1],
                        "task_name", logs[i][2], "remark", logs[i][3], "img", "i" + logs[i][0], "cateid", cateids[i]);
            }
            // Only the second pass holds the type-13 record with third_id z104, so the stop is
            // posted there, and its row then shows 已停止.
            if (from > 0) {
                Api.post("api/task/zrb/stop", "token", token(), "third_id", "z104");
            }
            reshow();
            for (int i = from; i < from + 7; i++) {
                // Newest first: in a pass the record at index i sits at position from + 6 - i, so
                // with from = 7 index 13 is at 0 and index 7 at 6.
                View row = row(tab, R.id.listview, from + 6 - i);
                String state = logs[i][0].equals("13") ? "已停止" : "继续试玩";
                String shown = text(row, R.id.tv_title) + " " + text(row, R.id.tv_time) + " " + text(row, R.id.tv_go) + " " + text(row, R.id.tv_cate);
                // The shown text is the failure message; the time must be in the form yyyy-MM-dd
                // HH:mm.
                assertTrue(shown, shown.matches(logs[i][2] + " \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d " + state + " " + names[i]));
                row.findViewById(R.id.tv_go).performClick();
                // RECORD is replaced with the backend's id for the type-13 record; on the first
                // pass recordId returns an empty string, which affects no expected string there.
                assertEquals(opened[i].replace("RECORD", recordId("13")), started());
            }
        }
    }

    @Test
    public void aRecordRowReusedFromOneWithoutCategoryShowsItsCategory() {
        open("13913000121");
        // business type 3 has no category name
        for (String type : new String[]{"3", "1"}) {
            Api.post("api/savePartakeLog", "token", token(), "business_type", type, "task_id", "900" + type,
                    "task_name", "记录" + type, "remark", "", "img", "i" + type, "cateid", "18");
        }
        reshow();
        ListView lv = tab.findViewById(R.id.listview);
        // The type-3 row is built first, leaving its category view hidden.
        View row = lv.getAdapter().getView(1, null, lv);
        assertEquals(View.GONE, row.findViewById(R.id.tv_cate).getVisibility());
        // The same view is passed as convertView for position 0, so this checks the adapter makes
        // the category visible again on a reused row.
        row = lv.getAdapter().getView(0, row, lv);
        assertEquals("记录1 游戏 " + View.VISIBLE, text(row, R.id.tv_title) + " " + text(row, R.id.tv_cate) + " " + row.findViewById(R.id.tv_cate).getVisibility());
    }

    /** What the last continue tap opened: a screen with its extras, or what a partner stand-in was handed. */
    private String started() {
        // Checked in order: a launched intent, then the egg-wall details, then the yuwan web
        // opens, and last the wowan calls; each branch removes what it reports, and the last
        // branch expects a recorded entry.
        Intent next = shadowOf(main).getNextStartedActivity();
        if (next != null) {
            return Robo.describe(next);
        }
        if (!PceggsWallUtils.details.isEmpty()) {
            return "pceggs " + PceggsWallUtils.details.remove(0);
        }
        if (!YwSDK_WebActivity.opened.isEmpty()) {
            return "yuwan " + YwSDK_WebActivity.opened.remove(0) + " " + YwSDK.appSecret + " " + YwSDK.appId + " " + YwSDK.mediaUserId;
        }
        String[] ww = PlayMeUtil.opened.remove(0);
        // Elements 0, 1, 2 and 5 of the recorded array are compared.
        return "wowan " + ww[0] + " " + ww[1] + " " + ww[2] + " " + ww[5];
    }

    private String recordId(String businessType) {
        // Returns the id of the first record with that business type from getPartakeLog, or an
        // empty string if none has it.
        for (com.google.gson.JsonElement log : Api.post("api/getPartakeLog", "token", token()).getAsJsonArray("data")) {
            if (log.getAsJsonObject().get("business_type").getAsString().equals(businessType)) {
                return log.getAsJsonObject().get("id").getAsString();
            }
        }
        return "";
    }

    @Test
    public void inviteTiersShowByStatusAndAClaimPaysAndShowsClaimed() {
        open("13913000201");
        assertEquals(3, ((ListView) tab.findViewById(R.id.lv_invite)).getAdapter().getCount());
        // A tier reads as title, reward, button text and whether the button is enabled; before any
        // friend earns, the first tier's button is disabled.
        assertEquals("好友赚满1000金币 200 领取 false", tier(0));
        // three friends earn 450 each: the first tier (1000) can be claimed, the second (5000) not yet
        for (String phone : new String[]{"13913000202", "13913000203", "13913000204"}) {
            String friend = Api.login(phone, userid());
            for (String task : new String[]{"102", "103", "104"}) {
                Api.post("api/task/subDataN", "token", friend, "id", task, "content", phone);
            }
        }
        reshow();
        assertEquals("好友赚满1000金币 200 领取 true|好友赚满5000金币 800 领取 false", tier(0) + "|" + tier(1));
        // 3000 from three invited registrations at 1000 each, plus 135, a tenth of the 1350 the
        // friends earned.
        assertEquals("3135", SpConfig.getInstance(main).getUserInfo2().getGold());

        // Claims the first tier.
        row(tab, R.id.lv_invite, 0).findViewById(R.id.tv_lq).performClick();
        // Waits until the row shows claimed and its button is disabled.
        Robo.waitUntil(() -> tier(0).equals("好友赚满1000金币 200 已领取 false"));
        Robo.waitForAnswers();
        // 3135 plus the tier's 200 gives 3335, while the second tier stays out of reach.
        assertEquals("3335 好友赚满5000金币 800 领取 false", SpConfig.getInstance(main).getUserInfo2().getGold() + " " + tier(1));
    }

    private String tier(int i) {
        View row = row(tab, R.id.lv_invite, i);
        return text(row, R.id.tv_title) + " " + text(row, R.id.tv_num) + " " + text(row, R.id.tv_lq) + " " + row.findViewById(R.id.tv_lq).isEnabled();
    }

    @Test
    public void withdrawBindsAlipayFirstThenWithdrawsFromTheBalanceAndTheTabShowsTheNewBalance() {
        open("13913000301");
        Api.login("13913000302", userid());
        Api.login("13913000303", userid());
        // Two invited registrations give a balance of 2 yuan.
        reshow();
        assertEquals("余额2元", text(tab, R.id.tv_yue));

        // No account is bound yet, so the withdraw tap opens the binding screen.
        tab.findViewById(R.id.tv_tx).performClick();
        AlipayActivity alipay = Robo.start(shadowOf(main).getNextStartedActivity());
        // With empty fields the bind only toasts and the screen stays open.
        alipay.findViewById(R.id.tv_bind).performClick();
        assertEquals("请填写支付宝账号和姓名", ShadowToast.getTextOfLatestToast());
        assertFalse(alipay.isFinishing());
        ((EditText) alipay.findViewById(R.id.et_alipay)).setText("pay@example.com");
        ((EditText) alipay.findViewById(R.id.et_name)).setText("张三");
        alipay.findViewById(R.id.tv_bind).performClick();
        // A successful bind finishes the binding screen, which has started the withdrawal screen.
        Robo.waitUntil(alipay::isFinishing);

        CashWithdrawalActivity cash = Robo.start(shadowOf(alipay).getNextStartedActivity());
        assertEquals("可提现余额 2 元", text(cash.getWindow().getDecorView(), R.id.tv_balance));
        EditText money = cash.findViewById(R.id.et_money);
        // 3 yuan exceeds the 2-yuan balance, so the request is refused and the screen stays.
        money.setText("3");
        cash.findViewById(R.id.tv_withdraw).performClick();
        Robo.waitUntil(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(cash.isFinishing());
        // 1.5 of 2 yuan leaves 0.5 yuan, saved as 500 gold; the tab shows 余额0元, dropping the
        // fraction.
        money.setText("1.5");
        cash.findViewById(R.id.tv_withdraw).performClick();
        Robo.waitUntil(cash::isFinishing);
        assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());
        Robo.waitForAnswers();
        assertEquals("余额0元 500", text(tab, R.id.tv_yue) + " " + SpConfig.getInstance(main).getUserInfo2().getGold());

        // bound now: withdraw goes straight to the withdrawal
        tab.findViewById(R.id.tv_tx).performClick();
        // Only the target class of the started intent is checked.
        assertEquals(CashWithdrawalActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
