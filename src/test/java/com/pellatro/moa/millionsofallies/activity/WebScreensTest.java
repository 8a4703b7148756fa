package com.pellatro.moa.millionsofallies.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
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

/** The web screens load the page their caller or their endpoint names; a web task can be stopped. */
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
        ListView web = Robo.tabList(tasks, 2, 2);
        web.performItemClick(null, 1, 0);
        ZrbWebViewActivity task = Robo.start(Robo.nextStarted(tasks));
        Robo.waitUntil(() -> (Backend.url() + "task.html?id=107").equals(loaded(task)));
        task.findViewById(R.id.tv_stop).performClick();
        Robo.waitUntil(task::isFinishing);
        assertEquals("1 2 2", web.getAdapter().getCount() + " " + second.getAdapter().getCount() + " " + first.getAdapter().getCount());
        assertEquals("浏览商城三分钟", ((GameListInfo.GameListData) web.getAdapter().getItem(0)).getTitle());

        tasks.findViewById(R.id.tv_search).performClick();
        SearchActivity search = Robo.start(shadowOf(tasks).getNextStartedActivity());
        ((EditText) search.findViewById(R.id.et_keyword)).setText("浏览");
        search.findViewById(R.id.tv_search).performClick();
        SearchDetailsActivity found = Robo.start(Robo.nextStarted(search));
        ListView results = found.findViewById(R.id.lv_task);
        assertEquals(2, results.getAdapter().getCount());
        results.performItemClick(null, 1, 0);
        ZrbWebViewActivity again = Robo.start(shadowOf(found).getNextStartedActivity());
        Robo.waitUntil(() -> (Backend.url() + "task.html?id=107").equals(loaded(again)));
        again.findViewById(R.id.tv_stop).performClick();
        Robo.waitUntil(again::isFinishing);
        assertEquals("1 1 2", results.getAdapter().getCount() + " " + web.getAdapter().getCount() + " " + second.getAdapter().getCount());
    }

    @Test
    public void duoyouGameAndInviteLogLoadTheirPages() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.INTERNET);
        GameActivity games = Robolectric.buildActivity(GameActivity.class).setup().get();
        Robo.tabList(games, 1, 4).performItemClick(null, 2, 0);
        DuoyuWebViewActivity duoyou = Robo.start(Robo.nextStarted(games));
        Robo.waitUntil(() -> (Backend.url() + "game.html?id=4").equals(loaded(duoyou)));

        InviteActivity invite = Robolectric.buildActivity(InviteActivity.class).setup().get();
        invite.findViewById(R.id.tv_detail).performClick();
        WebActivity log = Robo.start(shadowOf(invite).getNextStartedActivity());
        assertEquals(Backend.url() + "invitelog.html?token=" + SpConfig.getInstance(log).getUserInfo().getToken(), loaded(log));
    }

    @Test
    public void homeBannersOpenThePageTheTaskTheGameAndTheArticle() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Banner banner = main.findViewById(R.id.banner);
        ViewPager slides = (ViewPager) banner.getChildAt(0);
        Robo.waitUntil(() -> slides.getAdapter() != null);
        String[] shown = new String[4];
        for (int slide = 0; slide < 4; slide++) {
            slides.setCurrentItem(slide, false);
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < slides.getChildCount(); i++) {
                if (slides.getChildAt(i).getLeft() == slides.getScrollX()) {
                    slides.getChildAt(i).performClick();
                }
            }
            Activity opened = Robo.start(shadowOf(main).getNextStartedActivity());
            int id = new int[]{R.id.webview, R.id.tv_top_title, R.id.tv_game_title, R.id.tv_article_title}[slide];
            Robo.waitUntil(() -> opened.findViewById(id) instanceof WebView ? loaded(opened) != null
                    : ((TextView) opened.findViewById(id)).length() > 0);
            shown[slide] = opened.getClass().getSimpleName() + " " + (slide == 0 ? loaded(opened) : ((TextView) opened.findViewById(id)).getText());
        }
        assertEquals("WebActivity " + Backend.url() + "article.html?id=1|TaskDetailsActivity 注册小说会员|GameDetailsActivity 星河跑酷|"
                + "ArticleDetailsActivity 提现说明", String.join("|", shown));
    }

    @Test
    public void taobaoAuthorizationPageOpensFromTheHub() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.al_third).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.iv_ss7).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.al_elm_yhq).performClick();
        Robo.waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_oauth) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_oauth).performClick();
        TaoBaoOauthActivity oauth = Robo.start(shadowOf(main).getNextStartedActivity());
        assertEquals(Backend.url() + "taobao/oauth.html?token=" + SpConfig.getInstance(oauth).getUserInfo().getToken(), loaded(oauth));
    }

    private static String loaded(Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl();
    }
}
