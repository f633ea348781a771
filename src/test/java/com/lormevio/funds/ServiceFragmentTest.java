/*
 * Drives the service tab of MainActivity against a fresh AppServerStub per test, whose content
 * file writeContent can rewrite at any time; the refresh test shows the stub serves the file's
 * current text. setUp writes content with a second banner, a third entry and the POLICY articles,
 * and start() builds the activity and waits until the forum, around-service and entry sections
 * have rows and the banner pager has an adapter. screen() flattens the sections into one
 * comparable string, tap() returns the activity a click starts, and lastEvent() drains the stats
 * service intents. tearDown destroys the controller, so every test must call start() first.
 */
package com.lormevio.funds;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.lormevio.busevents.CityChangeEvent;
import com.lormevio.common.EventBus;
import com.lormevio.stub.AppServerStub;
import com.lormevio.ui.RefreshLayout;
import com.lormevio.util.AppSettings;
import com.sb.sbzs.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ServiceFragmentTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private AppServerStub server;
    private File content;
    private ActivityController<MainActivity> controller;

    /**
     * City-independent articles: two forum posts, the first pinned with tags and a comment count,
     * and two notices, a type '0' one with an image and a type '1' one without. It carries no
     * addressCode, unlike the entry for 330100.
     */
    private static final String POLICY = "{'community':[{'stickFlag':true,'content':'置顶帖','tags':'公告,热门',"
            + "'articleId':'a1','commentCount':3,'lastcmttime':'昨天'},{'content':'普通帖','articleId':'a2','lastcmttime':'今天'}],"
            + "'gonggao':[{'img':'/n1.png','ntitle':'提取新规','ndate':'2024-05-01','arcurl':'/news/1.html','type':'0'},"
            + "{'ntitle':'缴存比例调整','ndate':'2024-04-01','arcurl':'/policy/2.html','type':'1'}]}";

    /**
     * banner2 and entry3 are spliced in as extra array elements after the first banner and the
     * first two entries, so passing "" drops them; policy becomes the second element of articles.
     * Images point at the stub's /img.png, which is why this needs server.url().
     */
    private void writeContent(String banner2, String entry3, String policy) throws Exception {
        String img = server.url() + "/img.png";
        String json = "{'recommend':{'service_banner_small':{'contents':[{'title':'B1','image':'" + img + "','linkType':1,"
                + "'androidLink':'intent:#Intent;component=pkg/com.lormevio.funds.PolicyNewsActivity;end'}"
                + banner2 + "]},"
                + "'service_entry_five':{'contents':[{'title':'公积金查询','icon':'" + img + "','androidLink':'http://loan.example/e1',"
                + "'statId':'e1'},{'title':'贷款计算','icon':'" + img + "'}" + entry3 + "]},"
                + "'service_around_middle':{'contents':[{'title':'周边银行','image':'" + img + "','androidLink':'http://around.example/bank',"
                + "'statId':'bank'},{'title':'周边医院','image':'" + img + "','androidLink':'http://around.example/h'}]}},"
                + "'articles':[{'addressCode':'330100','community':[{'content':'杭州帖','articleId':'h1','lastcmttime':'刚刚'}],"
                + "'gonggao':[{'ntitle':'杭州新政','ndate':'2024-06-01','arcurl':'/p/h.html','type':'1'}]}," + policy + "]}";
        // Every single quote becomes a double quote, so content text passed in must contain no
        // apostrophes.
        Files.write(content.toPath(), json.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
    }

    @Before
    public void setUp() throws Exception {
        System.clearProperty("api.env");
        content = tmp.newFile("content.json");
        server = AppServerStub.start(0, content);
        System.setProperty("api.base.url", server.url());
        // Written after the stub has started, because the image URLs need its address.
        writeContent(",{'title':'B2','image':'x'}", ",{'title':'办事网点','icon':'x'}", POLICY);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        server.stop();
    }

    private MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The sections load asynchronously from the stub, so all four must be checked before any
        // test reads the screen.
        waitFor(() -> count(R.id.ll_forum) > 0 && count(R.id.ll_ambitus_service) > 0 && count(R.id.gjj_service_entry) > 0
                && pager().getAdapter() != null);
        return controller.get();
    }

    /**
     * Idles the main looper before each check so that posted callbacks run, then sleeps 20 ms.
     * Unlike ConfigCacheTest.waitFor, it fails with "timed out" after 10 s.
     */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private View view(int id) {
        return controller.get().findViewById(id);
    }

    private int count(int id) {
        return ((ViewGroup) view(id)).getChildCount();
    }

    private ViewPager pager() {
        // The banner lives in a child fragment of ServiceFragment. The pager is its root's first
        // child, and the root's second child is the dot indicator checked in the first test.
        BannerFragment banner = (BannerFragment) controller.get().getSupportFragmentManager()
                .findFragmentById(R.id.service_fragment).getChildFragmentManager()
                .findFragmentById(R.id.fragment_cycle_viewpager_content);
        return (ViewPager) ((ViewGroup) banner.getView()).getChildAt(0);
    }

    /**
     * Collects every TextView depth first, hidden ones included, so a section's hidden text still
     * appears in the list.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /** Every section's texts and sizes, as shown. */
    private String screen() {
        // For the initial content this gives "[entries] 2 [notice titles and dates] [forum texts]
        // 4": around-service is compared by row count and the banner by adapter count.
        return texts(view(R.id.gjj_service_entry)) + " " + count(R.id.ll_ambitus_service) + " "
                + texts(view(R.id.ll_policy_news)) + " " + texts(view(R.id.ll_forum)) + " " + pager().getAdapter().getCount();
    }

    /**
     * Idling lets work posted by the click handler start its activity; the result is null when
     * nothing was started.
     */
    private Intent tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(controller.get()).getNextStartedActivity();
    }

    /** The id of the last event that reached the stats service since the previous call. */
    private String lastEvent() {
        String id = null;
        Intent intent;
        while ((intent = shadowOf(controller.get().getApplication()).getNextStartedService()) != null) {
            if ("event".equals(intent.getAction())) id = intent.getStringExtra("eId");
        }
        return id;
    }

    private static void assertOpens(Class<?> cls, Intent intent) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
    }

    private RefreshLayout pullToRefresh() throws Exception {
        // the fragment's root, the RefreshLayout, takes the id of the launcher's <fragment> tag
        RefreshLayout refresh = (RefreshLayout) view(R.id.service_fragment);
        // Set first so that the fragment sees a refresh in progress; tests then wait for
        // isRefreshing() to turn false as the sign the refresh finished.
        refresh.setRefreshing(true);
        // setRefreshing does not call the listener, so the private mListener field is read to call
        // onRefresh as a real pull would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        return refresh;
    }

    /** The banner page on screen. */
    private View bannerPage() {
        ViewPager pager = pager();
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The pager also keeps neighbouring pages as children; only the page whose left edge
            // equals the scroll offset is on screen.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
        }
        throw new AssertionError("no banner page on screen");
    }

    @Test
    public void eachSectionShowsTheServersContent() {
        start();
        assertEquals("[公积金查询, 贷款计算, 办事网点] 2 [提取新规, 2024-05-01, 缴存比例调整, 2024-04-01] "
                + "[zd 置顶帖, 公告, 热门, 3条评论 · 昨天, 普通帖, 今天] 4", screen());
        assertEquals(1, pager().getCurrentItem());
        ViewGroup indicator = (ViewGroup) ((ViewGroup) pager().getParent()).getChildAt(1);
        assertEquals(View.VISIBLE, indicator.getVisibility());
        assertEquals(2, indicator.getChildCount());
        ViewGroup news = (ViewGroup) view(R.id.ll_policy_news);
        // The first notice has an img and shows its thumbnail; the second has none, so its
        // thumbnail is GONE.
        assertEquals(View.VISIBLE, news.getChildAt(0).findViewById(R.id.notice_thumbnails_img).getVisibility());
        assertEquals(View.GONE, news.getChildAt(1).findViewById(R.id.notice_thumbnails_img).getVisibility());
    }

    @Test
    public void pullToRefreshFetchesTheFourSectionsAgain() throws Exception {
        start();
        // The rewrite drops the second banner and third entry and replaces the policy articles
        // with one post and one notice.
        writeContent("", "", "{'community':[{'content':'新帖','lastcmttime':'现在'}],"
                + "'gonggao':[{'ntitle':'新公告','ndate':'2024-07-01','type':'0'}]}");
        RefreshLayout refresh = pullToRefresh();
        // With one banner the adapter count is 1, while two banners gave 4.
        waitFor(() -> count(R.id.ll_forum) == 1 && pager().getAdapter().getCount() == 1 && !refresh.isRefreshing()
                && count(R.id.gjj_service_entry) == 2);
        // The around-service section keeps its two rows, since it is unchanged in the rewritten
        // content.
        assertEquals("[公积金查询, 贷款计算] 2 [新公告, 2024-07-01] [新帖, 现在] 1", screen());
    }

    @Test
    public void tapsOpenTheirScreensWithExtrasAndRecordTheirEvents() {
        start();
        lastEvent();
        Intent intent = tap(((ViewGroup) view(R.id.gjj_service_entry)).getChildAt(0));
        assertOpens(LoanWebActivity.class, intent);
        assertEquals("公积金查询", intent.getStringExtra("WEBPAGE_TITLE"));
        assertEquals("http://loan.example/e1", intent.getStringExtra("WEBPAGE_URL"));
        // The entry's statId "e1" ends the event id.
        assertEquals("service_entry_e1", lastEvent());

        // The banner's intent URI names PolicyNewsActivity, so the tap opens that screen.
        assertOpens(PolicyNewsActivity.class, tap(bannerPage()));

        intent = tap(((ViewGroup) view(R.id.ll_ambitus_service)).getChildAt(0));
        assertOpens(WebActivity.class, intent);
        assertEquals("周边银行", intent.getStringExtra("WEBPAGE_TITLE"));
        assertEquals("http://around.example/bank", intent.getStringExtra("WEBPAGE_URL"));
        // Around-service pages open with sharing on, and the event id ends with the item's statId
        // "bank".
        assertTrue(intent.getBooleanExtra("WEBPAGE_IS_SHARE", false));
        assertEquals("service_peripheral_bank", lastEvent());

        intent = tap(((ViewGroup) view(R.id.ll_forum)).getChildAt(0));
        assertOpens(ForumDetailActivity.class, intent);
        assertEquals("a1", intent.getStringExtra("articleId"));
        assertEquals("service_community_first", lastEvent());

        ViewGroup news = (ViewGroup) view(R.id.ll_policy_news);
        intent = tap(news.getChildAt(0));
        assertEquals("service_policy_first", lastEvent());
        // The notice's intent is launched for real to check the page: a type '0' notice gets the
        // title 资讯 and its relative arcurl prefixed with the content host.
        WebActivity page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals("资讯", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("http://content.example/news/1.html",
                shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        // A type '1' notice gets the title 政策 instead.
        assertEquals("政策", tap(news.getChildAt(1)).getStringExtra("WEBPAGE_TITLE"));

        assertOpens(AroundServiceActivity.class, tap(view(R.id.tv_service_more)));
        assertOpens(PolicyNewsActivity.class, tap(view(R.id.tv_policy_more)));
        assertEquals("service_policy_more", lastEvent());
        assertOpens(ForumActivity.class, tap(view(R.id.tv_forum_more)));
        assertEquals("service_community_more", lastEvent());
    }

    @Test
    public void cityChangeFetchesThePolicySectionOfTheNewCity() {
        start();
        // The city code is stored before the event is posted, so the fetch it triggers asks for
        // 330100 and gets the articles entry with that addressCode.
        AppSettings.putString("cityCode", "330100");
        EventBus.getDefault().post(new CityChangeEvent(new CityChangeEvent.City("杭州")));
        waitFor(() -> texts(view(R.id.ll_forum)).contains("杭州帖"));
        assertEquals("[杭州新政, 2024-06-01]", texts(view(R.id.ll_policy_news)).toString());
    }

    @Test
    public void aSecondStartWithinAMinuteShowsTheCacheWithTheServerDown() throws Exception {
        start();
        String shown = screen();
        // With the stub stopped, the second start can only show what the first start cached.
        controller.pause().stop().destroy();
        server.stop();
        start();
        assertEquals(shown, screen());

        // With no active network, a pull to refresh ends at once with no fetch, so isRefreshing is
        // already false.
        shadowOf((ConnectivityManager) controller.get().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        assertFalse(pullToRefresh().isRefreshing());
    }
}
