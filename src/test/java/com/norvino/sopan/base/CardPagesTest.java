/*
 * Robolectric tests that drive the app through SchemeRouter links against a stub API server. For
 * each link, AppRunner.launchNext takes the opened screen and AppRunner.settle lets its requests
 * and UI finish. The tests then check titles, list counts, paging, empty and error states, and the
 * server's hit count per path. The card helper builds the inputs for the card filtering test.
 */
package com.norvino.sopan.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.test.core.app.ApplicationProvider;

import com.norvino.sopan.R;
import com.norvino.sopan.ui.circle.GroupNewsDetailsActivity;
import com.norvino.sopan.ui.circle.RecordActivity;
import com.norvino.sopan.ui.course.CourseHomeActivity;
import com.norvino.sopan.ui.course.CourseListActivity;
import com.norvino.sopan.ui.music.CommonMusicListActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zendemex.base.bean.CommonCardBean;
import com.zendemex.base.constant.card.CardType;
import com.zendemex.base.dao.CurrentData;
import com.zendemex.base.dialog.ShareDialog;
import com.zendemex.base.view.AutoClearAnimationFrameLayout;
import com.zendemex.health.health_ui.base.HealthRefreshFragment;
import com.norvino.sopan.video.list.VideoHomeActivity;
import com.norvino.sopan.ui.home.consultation.mine.MyConsultHomeActivity;
import com.norvino.sopan.ui.home.consultation.list.ConsultantHomeListActivity;
import com.zendemex.base.widgets.TopNavigationWidgets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.util.SchemeRouter;
import stubs.server.ApiServer;
import stubs.server.AppRunner;
import stubs.server.routes.CardRoutes;

/** Server-driven card pages reached through in-app links, their paging, and the link routes. */
@RunWith(RobolectricTestRunner.class)
public class CardPagesTest {

    private ApiServer server;
    private Application app;

    @Before
    public void setUp() {
        // The server is reset before each test, so the hit counts checked later come from that
        // test.
        server = AppRunner.serve();
        server.reset();
        app = ApplicationProvider.getApplicationContext();
    }

    @Test
    public void musicLinkOpensCardPageThatPagesByCursor() {
        SchemeRouter.getInstance().openScheme(app, "zdhealth://music/index?containerId=20100");
        Activity page = AppRunner.launchNext();
        assertTrue(page instanceof CommonMusicListActivity);
        // 800 ms lets the first page load before the title and the list are read.
        AppRunner.settle(800);
        assertEquals("听音乐", ((TopNavigationWidgets) page.findViewById(R.id.toolbar)).getTitle().toString());
        RecyclerView list = page.findViewById(R.id.recycle_list);
        int firstPage = list.getAdapter().getItemCount();
        assertTrue(firstPage > 0);

        ((SmartRefreshLayout) page.findViewById(R.id.refresh_layout)).autoLoadMore();
        AppRunner.settle(800);
        // Two hits are expected: the first page on open and the page asked for by load more.
        assertEquals(2, (int) server.hits.get("/zendemex/music/home"));
        assertTrue(list.getAdapter().getItemCount() > firstPage);

        // The page's share function opens the share sheet with the page's share contents.
        ((ViewGroup) page.findViewById(R.id.ll_tool_wrapper)).getChildAt(0).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof ShareDialog);
        assertTrue(sheet.isShowing());
    }

    @Test
    public void offlineRefreshAfterALoadMoreStopsTheRefreshSpinner() {
        SchemeRouter.getInstance().openScheme(app, "zdhealth://music/index?containerId=20100");
        Activity page = AppRunner.launchNext();
        AppRunner.settle(800);
        SmartRefreshLayout refresh = page.findViewById(R.id.refresh_layout);
        // A load more runs first, so the refresh below follows a finished paged load.
        refresh.autoLoadMore();
        AppRunner.settle(800);

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
        // With the network off, the refresh ends at once, and the spinner must stop rather than
        // wait for an answer.
        shadowOf(cm).setDefaultNetworkActive(false);
        refresh.autoRefresh();
        AppRunner.settle(200);
        assertTrue("the refresh spinner stops", !refresh.isRefreshing());
        shadowOf(cm).setDefaultNetworkActive(true);
        // autoRefresh returns true only when a refresh starts, which shows the layout is not stuck
        // after the offline attempt.
        assertTrue("a later pull refreshes again", refresh.autoRefresh());
    }

    @Test
    public void linksOpenTheirScreensWithTheirParams() {
        // A resumed activity is set up before the links are opened.
        Robolectric.buildActivity(Activity.class).setup();
        SchemeRouter.getInstance().openScheme(app, "zdhealth://group/detail?momentId=m7");
        Intent moment = shadowOf(app).getNextStartedActivity();
        assertEquals(GroupNewsDetailsActivity.class.getName(), moment.getComponent().getClassName());
        // Query parameters become string extras of the started screen, so containerId stays the
        // string 20103.
        assertEquals("m7", moment.getStringExtra("momentId"));

        SchemeRouter.getInstance().openScheme(app, "zdhealth://course/home?containerId=20103");
        Intent course = shadowOf(app).getNextStartedActivity();
        assertEquals(CourseHomeActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("20103", course.getStringExtra("containerId"));

        SchemeRouter.getInstance().openScheme(app, "zdhealth://course/home");
        // The course home link without a containerId starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());

        SchemeRouter.getInstance().openScheme(app, "zdhealth://record/to_save");
        // This link has no parameters and opens the record screen.
        assertTrue(AppRunner.launchNext() instanceof RecordActivity);
    }

    @Test
    public void groupsAreFlattenedAndEmptyOrExcludedCardsDropped() {
        SchemeRouter.getInstance().openScheme(app, "zdhealth://music/index?containerId=20100");
        CommonMusicListActivity page = (CommonMusicListActivity) AppRunner.launchNext();
        CommonCardBean<Object> child = card(CardType.MUSIC_LIST, Collections.singletonList("x"));
        CommonCardBean<Object> group = card(CardType.CARD_GROUP, Collections.singletonList("g"));
        group.title = "推荐";
        group.cardGroup = new ArrayList<>(Collections.singletonList(child));
        // The input is a group holding one music card, an EXCLUDED card, and a music card with an
        // empty item list.
        List<CommonCardBean<Object>> input = new ArrayList<>();
        input.add(group);
        input.add(card(CardType.EXCLUDED, Collections.singletonList("y")));
        input.add(card(CardType.MUSIC_LIST, new ArrayList<>()));

        @SuppressWarnings({"unchecked", "rawtypes"})
        List<CommonCardBean<Object>> out = (List) page.dealCardGroup(page.filterList((List) input));
        assertEquals(2, out.size());
        assertEquals(CardType.GROUP_HEADER, out.get(0).cardType);
        assertEquals("推荐", out.get(0).title);
        assertEquals(child, out.get(1));
    }

    @Test
    public void musicListShowsNoNetworkThenEmptyAndErrorStatesAndRefreshes() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
        // The network is off before the link opens, so the page's first load finds no network.
        shadowOf(cm).setDefaultNetworkActive(false);
        SchemeRouter.getInstance().openScheme(app, "zdhealth://music/mlist?containerId=20101&appBusinessId=103");
        Activity page = AppRunner.launchNext();
        AppRunner.settle(800);
        AutoClearAnimationFrameLayout state = page.findViewById(R.id.anim_view);
        assertEquals("网络连接不可用，点击重试", ((TextView) state.getChildAt(0)).getText().toString());
        // No request reached the server while the device was offline.
        assertNull(server.hits.get("/zendemex/music/musicLibrary"));

        // Back online, a tap on the state view loads the list.
        shadowOf(cm).setDefaultNetworkActive(true);
        // With the network back, a tap on the state view loads the list.
        state.getChildAt(0).performClick();
        AppRunner.settle(800);
        RecyclerView list = page.findViewById(R.id.recycle_list);
        assertEquals(View.GONE, state.getVisibility());
        int count = list.getAdapter().getItemCount();
        assertTrue(count > 0);

        // A refresh the server refuses keeps the list and tells its message.
        server.route("/zendemex/music/musicLibrary", p -> {
            // This route answers the refresh with a 500 and the message the page must show.
            throw new ApiServer.ApiError(500, "服务繁忙");
        });
        try {
            ((SmartRefreshLayout) page.findViewById(R.id.refresh_layout)).autoRefresh();
            AppRunner.settle(800);
        } finally {
            // The normal routes come back even if the refresh throws, so the steps after it get
            // real answers.
            CardRoutes.register(server);
        }
        assertEquals("服务繁忙", ShadowToast.getTextOfLatestToast());
        // The failed refresh keeps the items already shown.
        assertEquals(count, list.getAdapter().getItemCount());

        // A list with no songs shows its own empty text (recently played, signed out).
        CurrentData.getInstance().logout();
        // Signed out, the recently played list (appBusinessId 104) has nothing to show and shows
        // its sign-in text.
        SchemeRouter.getInstance().openScheme(app, "zdhealth://music/my/mlist?containerId=20101&appBusinessId=104");
        Activity empty = AppRunner.launchNext();
        AppRunner.settle(800);
        assertEquals("登录后查看最近播放", ((TextView) empty.findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void courseListSearchesByKeywordAndKeepsHistory() {
        SchemeRouter.getInstance().openScheme(app, "zdhealth://course/list?containerId=20102&appBusinessId=101");
        Activity plain = AppRunner.launchNext();
        assertTrue(plain instanceof CourseListActivity);
        AppRunner.settle(800);
        assertEquals(View.VISIBLE, plain.findViewById(R.id.toolbar).getVisibility());
        // Without fromType the page is a plain list with its toolbar and all 3 courses.
        assertEquals(3, ((RecyclerView) plain.findViewById(R.id.recycle_list)).getAdapter().getItemCount());

        SchemeRouter.getInstance().openScheme(app, "zdhealth://course/list?containerId=20102&fromType=1");
        Activity page = AppRunner.launchNext();
        AppRunner.settle(800);
        // fromType=1 makes it a search page: the toolbar is hidden and the search head is shown.
        assertEquals(View.GONE, page.findViewById(R.id.toolbar).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_head).getVisibility());
        EditText input = page.findViewById(R.id.edit_input);
        input.setText("睡");
        // Typing a keyword shows the suggestion tags.
        assertEquals(View.VISIBLE, page.findViewById(R.id.list_tags).getVisibility());
        // Enter runs the search, and one course matches the keyword.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        AppRunner.settle(800);
        RecyclerView list = page.findViewById(R.id.recycle_list);
        assertEquals(1, list.getAdapter().getItemCount());

        // The keyword is kept: the next search page lists it, and a tap searches it again.
        SchemeRouter.getInstance().openScheme(app, "zdhealth://course/list?containerId=20102&fromType=1");
        Activity again = AppRunner.launchNext();
        AppRunner.settle(800);
        // The second child of the history widget holds the entries, and its first entry is the
        // keyword kept from the last search.
        ViewGroup history = (ViewGroup) ((ViewGroup) again.findViewById(R.id.widget_search_history)).getChildAt(1);
        assertEquals("睡", ((TextView) history.getChildAt(0)).getText().toString());
        // A tap on the kept keyword runs the same search again, with the same single result.
        history.getChildAt(0).performClick();
        AppRunner.settle(800);
        assertEquals(1, ((RecyclerView) again.findViewById(R.id.recycle_list)).getAdapter().getItemCount());
    }

    @Test
    public void videoHomeLinkBuildsTabsWhosePagesListTheirVideos() {
        SchemeRouter.getInstance().openScheme(app, "zdhealth://consult/video/home?containerId=20110");
        Activity page = AppRunner.launchNext();
        assertTrue(page instanceof VideoHomeActivity);
        // 1500 ms lets the tabs and the list of the first tab load.
        AppRunner.settle(1500);
        assertEquals("咨询师视频", ((TopNavigationWidgets) page.findViewById(R.id.toolbar)).getTitle().toString());
        ViewPager pager = page.findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        HealthRefreshFragment<?> tab = (HealthRefreshFragment<?>)
                ((FragmentActivity) page).getSupportFragmentManager().getFragments().get(0);
        assertEquals(2, tab.getAdapter().getItemCount());

        // Its one page is the last: loading more tells so and asks the server no more.
        int asked = server.hits.get("/cms/video/videoList");
        // The hit count is taken before loading more, and it must not change.
        tab.getRefreshLayout().autoLoadMore();
        AppRunner.settle(500);
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
        assertEquals(asked, (int) server.hits.get("/cms/video/videoList"));
    }

    @Test
    public void consultantsLinkOpensTheConsultantsPage() {
        SchemeRouter.getInstance().openScheme(app, "zdhealth://custom/consultant/home?containerId=20108");
        Activity page = AppRunner.launchNext();
        assertTrue(page instanceof ConsultantHomeListActivity);
        AppRunner.settle(1500);
        // The consultants page shows its search bar.
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_search_component).getVisibility());
        // A tab a city, 北京 and 上海; the first lists the one consultant in 北京.
        assertEquals(2, ((ViewPager) page.findViewById(R.id.view_pager)).getAdapter().getCount());
        HealthRefreshFragment<?> first = (HealthRefreshFragment<?>)
                ((FragmentActivity) page).getSupportFragmentManager().getFragments().get(0);
        assertEquals(1, first.getAdapter().getItemCount());
    }

    @Test
    public void myConsultLinkBuildsTabsWhosePagesListTheOrders() {
        SchemeRouter.getInstance().openScheme(app, "zdhealth://my/consult/home?containerId=20106");
        Activity page = AppRunner.launchNext();
        assertTrue(page instanceof MyConsultHomeActivity);
        AppRunner.settle(1500);
        assertEquals(2, ((ViewPager) page.findViewById(R.id.view_pager)).getAdapter().getCount());
        HealthRefreshFragment<?> tab = (HealthRefreshFragment<?>)
                ((FragmentActivity) page).getSupportFragmentManager().getFragments().get(0);
        // No orders yet: the tab lists the one card that leads to a consultation.
        assertEquals(1, tab.getRecyclerView().getAdapter().getItemCount());
        // The hit count is taken before the pull; the refresh must ask the server exactly once
        // more.
        int asked = server.hits.get("/zendemex/doctorOrder/myConsultCard");
        tab.getRefreshLayout().autoRefresh();
        AppRunner.settle(500);
        assertEquals(asked + 1, (int) server.hits.get("/zendemex/doctorOrder/myConsultCard"));
    }

    /**
     * Builds a bare card of the given type and item; the filtering test makes its inputs with it.
     */
    private static CommonCardBean<Object> card(int type, Object item) {
        CommonCardBean<Object> card = new CommonCardBean<>();
        card.cardType = type;
        card.item = item;
        return card;
    }
}
