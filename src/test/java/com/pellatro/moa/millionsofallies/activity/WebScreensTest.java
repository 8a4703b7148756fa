/*
 * Checks the web and article screens. Each must load the page that its caller or its endpoint
 * names, and the test reads this through the WebView shadow's last loaded URL. The screens are a
 * stoppable web task, a Duoyou game, the invite log, an article opened from a banner, and the
 * Taobao authorization page opened from a hub dialog. Every test starts signed in as the same
 * phone number, and the pages that carry the user's token are compared with the token that was
 * saved.
 */
package com.pellatro.moa.millionsofallies.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.pellatro.moa.millionsofallies.MainActivity;
import com.pellatro.moa.millionsofallies.R;
import com.pellatro.moa.millionsofallies.appconfig.SpConfig;
import com.pellatro.moa.millionsofallies.entity.GameListInfo;
import com.youth.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import support.Backend;
import support.Login;
import support.Robo;

/** The web and article screens load what their caller or their endpoint names; a web task can be stopped. */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

    @Before
    public void setUp() {
        Login.as("13800010003");
    }

    @Test
    public void stoppedWebTaskLeavesTheListItWasOpenedFromOnly() {
        TaskActivity tasks = Robolectric.buildActivity(TaskActivity.class).setup().get();
        ListView first = Robo.tabList(tasks, 0, 2);
        ListView second = Robo.tabList(tasks, 1, 2);
        // The three lists come from the same TaskActivity and have 2 rows each, so they can be
        // compared after the stop.
        ListView web = Robo.tabList(tasks, 2, 2);
        web.performItemClick(null, 1, 0);
        ZrbWebViewActivity task = Robo.start(Robo.nextStarted(tasks));
        // The task's page loads only after a short wait, so the test waits for its URL.
        Robo.waitUntil(() -> (Backend.url() + "task.html?id=107").equals(loaded(task)));
        task.findViewById(R.id.tv_stop).performClick();
        Robo.waitUntil(task::isFinishing);
        // Only the web list loses the stopped row: 1 row against 2 and 2.
        assertEquals("1 2 2", web.getAdapter().getCount() + " " + second.getAdapter().getCount() + " " + first.getAdapter().getCount());
        // Row 1 was the one stopped, so row 0 is what remains.
        assertEquals("浏览商城三分钟", ((GameListInfo.GameListData) web.getAdapter().getItem(0)).getTitle());
    }

    @Test
    public void duoyouGameAndInviteLogLoadTheirPages() {
        // Permissions are granted before GameActivity is built, as in the other game detail tests.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.INTERNET);
        GameActivity games = Robolectric.buildActivity(GameActivity.class).setup().get();
        Robo.tabList(games, 1, 4).performItemClick(null, 2, 0);
        DuoyuWebViewActivity duoyou = Robo.start(Robo.nextStarted(games));
        Robo.waitUntil(() -> (Backend.url() + "game.html?id=4").equals(loaded(duoyou)));

        InviteActivity invite = Robolectric.buildActivity(InviteActivity.class).setup().get();
        invite.findViewById(R.id.tv_detail).performClick();
        WebActivity log = Robo.start(shadowOf(invite).getNextStartedActivity());
        // The invite log's URL carries the saved user's token.
        assertEquals(Backend.url() + "invitelog.html?token=" + SpConfig.getInstance(log).getUserInfo().getToken(), loaded(log));
    }

    @Test
    public void articleBannerOpensTheArticle() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The banner's first child is taken to be its ViewPager.
        ViewPager slides = (ViewPager) ((Banner) main.findViewById(R.id.banner)).getChildAt(0);
        Robo.waitUntil(() -> slides.getAdapter() != null);
        // Jumping without animation and then idling the main looper settles the pager on page 3
        // before any click.
        slides.setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < slides.getChildCount(); i++) {
            // Only the child laid out at the current scroll offset is the page on screen, so only
            // that child is clicked.
            if (slides.getChildAt(i).getLeft() == slides.getScrollX()) {
                slides.getChildAt(i).performClick();
            }
        }
        ArticleDetailsActivity article = Robo.start(shadowOf(main).getNextStartedActivity());
        TextView title = article.findViewById(R.id.tv_article_title);
        // The article's title arrives only after a wait, so the test waits for it before reading
        // the time.
        Robo.waitUntil(() -> title.length() > 0);
        assertEquals("提现说明 2024-05-02", title.getText() + " " + ((TextView) article.findViewById(R.id.tv_time)).getText());
    }

    @Test
    public void taobaoAuthorizationPageOpensFromTheHub() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.al_third).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.iv_ss7).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.al_elm_yhq).performClick();
        // The authorization button is in a later dialog, so the test waits until the latest dialog
        // contains it.
        Robo.waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_oauth) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_oauth).performClick();
        TaoBaoOauthActivity oauth = Robo.start(shadowOf(main).getNextStartedActivity());
        assertEquals(Backend.url() + "taobao/oauth.html?token=" + SpConfig.getInstance(oauth).getUserInfo().getToken(), loaded(oauth));
    }

    /**
     * Reads the URL last loaded into the screen's webview, by way of the Robolectric shadow.
     */
    private static String loaded(Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl();
    }
}
