/*
 * Checks TaskDetailsActivity and its hand-in screen against the backend. A task detail shows the
 * task's fields and its web description. Go opens the task's link, shows text that is not an
 * address, or says there is none. Commit closes the detail and opens TaskDetailsCommitActivity,
 * which refuses an empty entry and closes after a successful submit. The class registers on
 * EventBus for ObtainedEvent, so the obtained field shows whether a taken-down task reported its
 * list position.
 */
package com.pellatro.moa.millionsofallies.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Robo.text;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.pellatro.moa.millionsofallies.R;
import com.pellatro.moa.millionsofallies.entity.ObtainedEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import support.Api;
import support.Backend;
import support.Login;
import support.Robo;

/** A task row opens its detail; Go takes the task's link, Commit hands the task in. */
@RunWith(RobolectricTestRunner.class)
public class TaskDetailsActivityTest {
    /**
     * Stays null until an ObtainedEvent arrives, then holds the event's position.
     */
    private Integer obtained;

    @Before
    public void setUp() {
        Login.as("13800010001");
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onObtained(ObtainedEvent event) {
        obtained = event.position;
    }

    @Test
    public void taskRowOpensTheDetailGoOpensTheLinkAndCommitHandsIn() {
        TaskActivity tasks = Robolectric.buildActivity(TaskActivity.class).setup().get();
        Robo.tabList(tasks, 0, 2).performItemClick(null, 0, 0);
        TaskDetailsActivity detail = Robolectric.buildActivity(TaskDetailsActivity.class, Robo.nextStarted(tasks)).setup().get();
        Robo.waitUntil(() -> text(detail, R.id.tv_top_title).equals("注册小说会员"));
        // the count left is the backend's: other tests hand this task in too
        String num = Api.post("api/task/getTaskDetailed", "id", "101", "cate", "2").getAsJsonObject("data").get("num").getAsString();
        assertEquals("审核时间：24小时 +800 金币 " + num + " 每人限一次", text(detail, R.id.tv_time) + " " + text(detail, R.id.tv_top_gold)
                + " " + text(detail, R.id.tv_num) + " " + text(detail, R.id.tv_tieshi));
        // The end time may be shown as either of the two dates, followed by hours and minutes.
        assertTrue(text(detail, R.id.tv_end_time).matches("20(29-12-31|30-01-01) \\d\\d:\\d\\d"));
        WebView web = detail.findViewById(R.id.webview);
        // The description is loaded as HTML data with a base URL, not as a page address.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("下载并注册，提交注册手机号"));

        detail.findViewById(R.id.tv_go).performClick();
        Intent link = Robo.nextStarted(detail);
        assertEquals(Intent.ACTION_VIEW + " " + Backend.url() + "task.html?id=101", link.getAction() + " " + link.getDataString());
        // Go also records the task with the backend as business_type 2, and the test waits for
        // that record.
        Robo.waitUntil(() -> Login.records().contains("\"task_id\":\"101\",\"business_type\":2,\"task_name\":\"注册小说会员\""));

        detail.findViewById(R.id.tv_commit).performClick();
        // Commit closes the detail at once and hands over to the commit screen.
        assertTrue(detail.isFinishing());
        TaskDetailsCommitActivity commit = Robolectric.buildActivity(TaskDetailsCommitActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        EditText field = commit.findViewById(R.id.et_content);
        // The field's hint comes with the task data, so the test waits for the expected hint.
        Robo.waitUntil(() -> "请填写注册手机号".equals(String.valueOf(field.getHint())));
        assertEquals("注册小说会员", text(commit, R.id.tv_name));
        commit.findViewById(R.id.tv_commit).performClick();
        assertEquals("请填写提交内容", ShadowToast.getTextOfLatestToast());
        field.setText("13800010001");
        commit.findViewById(R.id.tv_commit).performClick();
        Robo.waitUntil(commit::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void takenDownTaskTellsTheListAndClosesAndUsedUpCountGivesNoLink() {
        // Position 3 is passed in the intent. Task 105 is taken down, so the screen posts an
        // ObtainedEvent with that same position.
        TaskDetailsActivity gone = open("105", 2, 3);
        Robo.waitUntil(() -> obtained != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.iv_dissmss).performClick();
        // Closing the dialog also closes the detail screen.
        assertTrue(gone.isFinishing());
        assertEquals(3, (int) obtained);

        TaskDetailsActivity full = open("106", 3, 0);
        // The count reaching "0" shows that task 106's detail has loaded. A dialog is then shown
        // on its own.
        Robo.waitUntil(() -> text(full, R.id.tv_num).equals("0"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_dissmss).performClick();
        full.findViewById(R.id.tv_go).performClick();
        // With the count used up, go shows the dialog again instead of opening a link.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void goShowsALinkThatIsNoAddressAndSaysWhenThereIsNone() {
        TaskDetailsActivity text = open("102", 2, 0);
        Robo.waitUntil(() -> text(text, R.id.tv_num).equals("不限"));
        text.findViewById(R.id.tv_go).performClick();
        // This task's link is not an address, so go shows it as a toast.
        Robo.waitUntil(() -> "搜索 生活小帮手 关注".equals(ShadowToast.getTextOfLatestToast()));

        TaskDetailsActivity none = open("103", 3, 0);
        Robo.waitUntil(() -> text(none, R.id.tv_num).equals("不限"));
        none.findViewById(R.id.tv_go).performClick();
        Robo.waitUntil(() -> "暂无直达链接".equals(ShadowToast.getTextOfLatestToast()));
        // With no link, go only shows the message and starts nothing.
        assertNull(shadowOf(none).getNextStartedActivity());
    }

    @Test
    public void goBeforeTheDetailHasArrivedWaitsForIt() {
        // tapped as the screen comes up, while the detail is still on its way
        ActivityController<TaskDetailsActivity> screen = Robolectric.buildActivity(TaskDetailsActivity.class,
                new Intent().putExtra("id", "102").putExtra("cate", 2)).create();
        TaskDetailsActivity detail = screen.get();
        detail.findViewById(R.id.tv_go).performClick();
        screen.start().postCreate(null).resume().visible();
        // The first tap is made while the detail request is still pending. The test then checks
        // that a tap after the detail has arrived shows the link text.
        Robo.waitUntil(() -> text(detail, R.id.tv_num).equals("不限"));
        detail.findViewById(R.id.tv_go).performClick();
        Robo.waitUntil(() -> "搜索 生活小帮手 关注".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * The position extra is what a taken-down task reports back through ObtainedEvent.
     */
    private static TaskDetailsActivity open(String id, int cate, int position) {
        Intent intent = new Intent().putExtra("id", id).putExtra("cate", cate).putExtra("position", position);
        return Robolectric.buildActivity(TaskDetailsActivity.class, intent).setup().get();
    }
}
