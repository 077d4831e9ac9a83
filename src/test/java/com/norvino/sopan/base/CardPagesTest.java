package com.norvino.sopan.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.norvino.sopan.R;
import com.norvino.sopan.ui.circle.GroupNewsDetailsActivity;
import com.norvino.sopan.ui.course.CourseHomeActivity;
import com.norvino.sopan.ui.music.CommonMusicListActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zendemex.base.bean.CommonCardBean;
import com.zendemex.base.constant.card.CardType;
import com.zendemex.base.dialog.ShareDialog;
import com.zendemex.base.widgets.TopNavigationWidgets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.util.SchemeRouter;
import stubs.server.ApiServer;
import stubs.server.AppRunner;

/** Server-driven card pages reached through in-app links, their paging, and the link routes. */
@RunWith(RobolectricTestRunner.class)
public class CardPagesTest {

    private ApiServer server;
    private Application app;

    @Before
    public void setUp() {
        server = AppRunner.serve();
        server.reset();
        app = ApplicationProvider.getApplicationContext();
    }

    @Test
    public void musicLinkOpensCardPageThatPagesByCursor() {
        SchemeRouter.getInstance().openScheme(app, "zdhealth://music/index?containerId=20100");
        Activity page = AppRunner.launchNext();
        assertTrue(page instanceof CommonMusicListActivity);
        AppRunner.settle(800);
        assertEquals("听音乐", ((TopNavigationWidgets) page.findViewById(R.id.toolbar)).getTitle().toString());
        RecyclerView list = page.findViewById(R.id.recycle_list);
        int firstPage = list.getAdapter().getItemCount();
        assertTrue(firstPage > 0);

        ((SmartRefreshLayout) page.findViewById(R.id.refresh_layout)).autoLoadMore();
        AppRunner.settle(800);
        assertEquals(2, (int) server.hits.get("/zendemex/music/home"));
        assertTrue(list.getAdapter().getItemCount() > firstPage);

        // The page's share function opens the share sheet with the page's share contents.
        ((ViewGroup) page.findViewById(R.id.ll_tool_wrapper)).getChildAt(0).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof ShareDialog);
        assertTrue(sheet.isShowing());
    }

    @Test
    public void linksOpenTheirScreensWithTheirParams() {
        Robolectric.buildActivity(Activity.class).setup();
        SchemeRouter.getInstance().openScheme(app, "zdhealth://group/detail?momentId=m7");
        Intent moment = shadowOf(app).getNextStartedActivity();
        assertEquals(GroupNewsDetailsActivity.class.getName(), moment.getComponent().getClassName());
        assertEquals("m7", moment.getStringExtra("momentId"));

        SchemeRouter.getInstance().openScheme(app, "zdhealth://course/home?containerId=20103");
        Intent course = shadowOf(app).getNextStartedActivity();
        assertEquals(CourseHomeActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("20103", course.getStringExtra("containerId"));

        SchemeRouter.getInstance().openScheme(app, "zdhealth://course/home");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void groupsAreFlattenedAndEmptyOrExcludedCardsDropped() {
        SchemeRouter.getInstance().openScheme(app, "zdhealth://music/index?containerId=20100");
        CommonMusicListActivity page = (CommonMusicListActivity) AppRunner.launchNext();
        CommonCardBean<Object> child = card(CardType.MUSIC_LIST, Collections.singletonList("x"));
        CommonCardBean<Object> group = card(CardType.CARD_GROUP, Collections.singletonList("g"));
        group.title = "推荐";
        group.cardGroup = new ArrayList<>(Collections.singletonList(child));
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

    private static CommonCardBean<Object> card(int type, Object item) {
        CommonCardBean<Object> card = new CommonCardBean<>();
        card.cardType = type;
        card.item = item;
        return card;
    }
}
