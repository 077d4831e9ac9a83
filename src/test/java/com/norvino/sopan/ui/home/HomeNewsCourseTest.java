/*
 * Robolectric tests of the main screen's tabs and home feed, and of the article, comment and
 * course screens reached from them. Each test resets the stub server, sets the privateNotice and
 * notificationNotice flags to 1 before any screen starts, and begins logged out. Screens are
 * opened by route, by building the activity, or by tapping a home feed card through tapHomeCard,
 * and the next started activity is taken with launchNext. After letting requests settle, tests
 * check views along with the server's tables and hit counts. Helpers find rows by subtitle or
 * exact text, bind list rows, finish the article WebView's loads and open the comment editor for
 * an item.
 */
package com.norvino.sopan.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.aliyun.player.alivcplayerexpand.widget.AliyunVodPlayerView;
import com.google.gson.JsonElement;
import com.ixrorel.basic.cache.UserDefaults;
import com.norvino.sopan.R;
import com.norvino.sopan.adapter.UniversityCommentAdapter;
import com.norvino.sopan.bean.CommentBean;
import com.norvino.sopan.ui.MainActivity;
import com.norvino.sopan.ui.course.CourseHomeActivity;
import com.norvino.sopan.ui.course.CourseListFragment;
import com.norvino.sopan.ui.course.service.CourseMediaPlayService;
import com.norvino.sopan.ui.home.news.CommentSubmitActivity;
import com.norvino.sopan.ui.home.news.UniversityDetailActivity;
import com.norvino.sopan.ui.home.news.UniversityDetailNormalFragment;
import com.norvino.sopan.ui.home.psychological.PsychologicalTestHomeFragment;
import com.norvino.sopan.ui.home.school.NewSchoolHomeActivity;
import com.norvino.sopan.ui.home.school.NewSchoolSubjectActivity;
import com.norvino.sopan.ui.music.CommonMusicListActivity;
import com.norvino.sopan.video.list.VideoHomeActivity;
import com.norvino.sopan.video.list.VideoListActivity;
import com.zendemex.base.widgets.TopNavigationWidgets;
import com.zendemex.base.bean.MemberBean;
import com.zendemex.base.dao.CurrentData;
import com.zendemex.health.health_ui.tab.bottom.RainTabBottomLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;

import app.common.PageTargets;
import app.util.SchemeRouter;
import stubs.server.ApiServer;
import stubs.server.AppRunner;

/** The main tabs, the tests tab, reading and commenting an article, and a course page. */
@RunWith(RobolectricTestRunner.class)
public class HomeNewsCourseTest {

    /**
     * Stub backend; tests seed or read its store tables and its per-path hit counts.
     */
    private ApiServer server;

    @Before
    public void setUp() {
        server = AppRunner.serve();
        server.reset();
        UserDefaults.getInstance().setValue("privateNotice", 1);
        UserDefaults.getInstance().setValue("notificationNotice", 1);
        CurrentData.getInstance().logout();
    }

    /**
     * Saves member "me" with token "token-me" as the current user.
     */
    private static void signIn() {
        MemberBean member = new MemberBean();
        member.id = "me";
        member.accessToken = "token-me";
        CurrentData.user().saveMember(member);
    }

    /**
     * The bottom bar's first child holds the tab buttons in order. Index 1 is the tests tab, 3 is
     * messages and 4 is mine.
     */
    private static LinearLayout tabs(MainActivity main) {
        RainTabBottomLayout bar = main.findViewById(R.id.tab_view);
        return (LinearLayout) bar.getChildAt(0);
    }

    @Test
    public void tabsGateMineOnLoginAndShowTheTestsPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppRunner.settle(400);
        RainTabBottomLayout bar = main.findViewById(R.id.tab_view);
        // Five tab buttons are expected.
        assertEquals(5, tabs(main).getChildCount());
        // The home feed: the page's 8 cards, then the 3 article cards loaded after them.
        HomeFrontFragment home = (HomeFrontFragment) main.getSupportFragmentManager().getFragments().get(0);
        // A second settle lets the article cards that load after the page's cards arrive.
        AppRunner.settle(800);
        assertEquals(11, home.getRecyclerView().getAdapter().getItemCount());

        // Logged out, "mine" opens the login page and the home tab stays selected.
        tabs(main).getChildAt(4).performClick();
        // The started activity's class name is compared with the PageTargets.LOGIN string.
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(PageTargets.LOGIN, login.getComponent().getClassName());
        assertEquals(bar.getCurrentTabInfo().tag, "home");

        // Tab 1 switches to the tests tab, whose tag is "test".
        tabs(main).getChildAt(1).performClick();
        AppRunner.settle(1200);
        assertEquals("test", bar.getCurrentTabInfo().tag);
        PsychologicalTestHomeFragment tests = null;
        // Several fragments can be attached; only a visible PsychologicalTestHomeFragment counts
        // as the shown tests tab.
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof PsychologicalTestHomeFragment && f.isVisible()) tests = (PsychologicalTestHomeFragment) f;
        }
        assertNotNull(tests);
        RecyclerView hot = tests.requireView().findViewById(R.id.recycler_list_hot);
        // Two hot tests in the list, and the test count label reads "1".
        assertEquals(2, hot.getAdapter().getItemCount());
        assertEquals("1", ((TextView) tests.requireView().findViewById(R.id.tv_test_num)).getText().toString());
    }

    @Test
    public void messagesLinkSwitchesTabAndBadgeShowsTheServersUnreadCount() {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppRunner.settle(400);
        // Routing the messages scheme through the main screen is expected to switch to the message
        // tab, not open a new screen.
        SchemeRouter.getInstance().openScheme(main, "zdhealth://msg");
        AppRunner.settle(1500);
        assertEquals("message", ((RainTabBottomLayout) main.findViewById(R.id.tab_view)).getCurrentTabInfo().tag);
        // The badge is the third child of the messages tab button. It should show the counsellor
        // table's newMessageNum as text.
        TextView badge = (TextView) ((ViewGroup) tabs(main).getChildAt(3)).getChildAt(2);
        assertEquals(server.store.table("counsellor").getAsJsonObject().get("newMessageNum").getAsString(),
                badge.getText().toString());
    }

    /** Taps the home feed's card whose subtitle is sub. */
    public static void tapHomeCard(MainActivity main, String sub) {
        // The home fragment is taken as the first fragment. Each position is scrolled into view
        // and settled briefly so its holder binds, because positions off screen give null. The
        // first row whose tv_sub_title equals sub is clicked, and AssertionError is thrown if none
        // matches.
        RecyclerView list = ((HomeFrontFragment) main.getSupportFragmentManager().getFragments().get(0)).getRecyclerView();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            AppRunner.settle(40);
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            TextView text = row == null ? null : row.itemView.findViewById(R.id.tv_sub_title);
            if (text != null && sub.contentEquals(text.getText())) {
                row.itemView.performClick();
                return;
            }
        }
        throw new AssertionError("no home card " + sub);
    }

    @Test
    public void homeCourseCardOpensCourseHomeWithTabsAndItsSearchFindsTheWord() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppRunner.settle(1200);
        // Courses card; the router's next started activity should be the course home.
        tapHomeCard(main, "心理课程");
        Activity course = AppRunner.launchNext();
        assertTrue(course instanceof CourseHomeActivity);
        AppRunner.settle(1500);
        // Two tabs in the course home's pager.
        assertEquals(2, ((ViewPager) course.findViewById(R.id.view_pager)).getAdapter().getCount());

        ((View) course.findViewById(R.id.search_switcher).getParent()).performClick();
        Activity search = AppRunner.launchNext();
        AppRunner.settle(800);
        EditText input = search.findViewById(R.id.edit_input);
        input.setText("睡");
        // Enter on key up submits the typed word; one course is expected for "睡".
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        AppRunner.settle(800);
        assertEquals(1, ((RecyclerView) search.findViewById(R.id.recycle_list)).getAdapter().getItemCount());
    }

    @Test
    public void homeFeedOpensMusicHomeConsultantVideosAndOneConsultantsVideos() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppRunner.settle(1200);
        // Each tap starts one activity, taken by launchNext before the next tap while main stays
        // the host. The three screens are checked together after one settle.
        tapHomeCard(main, "听音乐");
        Activity music = AppRunner.launchNext();
        assertTrue(music instanceof CommonMusicListActivity);
        tapHomeCard(main, "咨询师视频");
        Activity videos = AppRunner.launchNext();
        assertTrue(videos instanceof VideoHomeActivity);
        tapHomeCard(main, "林老师");
        Activity one = AppRunner.launchNext();
        assertTrue(one instanceof VideoListActivity);
        AppRunner.settle(1500);
        assertEquals("听音乐", ((TopNavigationWidgets) music.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(2, ((ViewPager) videos.findViewById(R.id.view_pager)).getAdapter().getCount());
        assertEquals("林静", ((TextView) one.findViewById(R.id.tv_author_name)).getText().toString());
    }

    @Test
    public void articleLoadsCommentsAndLikeIsKept() {
        signIn();
        // Opens article n1 with startType 2.
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), UniversityDetailActivity.class)
                .putExtra("contentId", "n1").putExtra("startType", 2);
        Activity page = Robolectric.buildActivity(UniversityDetailActivity.class, intent).setup().get();
        // The article's WebView loads must finish before its comments and recommendations are
        // checked.
        pagesFinishLoading(page);
        AppRunner.settle(1500);
        assertEquals("如何面对焦虑", ((TextView) page.findViewById(R.id.txt_title)).getText().toString());
        RecyclerView comments = page.findViewById(R.id.list_view);
        UniversityCommentAdapter adapter = (UniversityCommentAdapter) comments.getAdapter();
        // One comment is expected, with content "很有帮助".
        assertEquals(1, adapter.size());
        assertEquals("很有帮助", adapter.getItem(0).getContent());
        // 相关推荐: the other two articles.
        assertEquals(2, ((RecyclerView) page.findViewById(R.id.rv_recommend)).getAdapter().getItemCount());

        // Tapping favourite selects the button and should store a like action for n1 in the home
        // table.
        page.findViewById(R.id.btn_favorite).performClick();
        AppRunner.settle(600);
        assertTrue(page.findViewById(R.id.btn_favorite).isSelected());
        boolean liked = false;
        for (JsonElement e : server.store.table("home").getAsJsonObject().getAsJsonArray("actions")) {
            liked |= e.getAsJsonObject().get("contentId").getAsString().equals("n1");
        }
        assertTrue(liked);
    }

    /** The row's view that reads text exactly. */
    /** The article's WebView finishes its page loads, as a device's does. */
    private static void pagesFinishLoading(Activity article) {
        // For each UniversityDetailNormalFragment, runs the shadow WebView's success callbacks. If
        // the page was loaded through loadDataWithBaseURL, it also calls the client's
        // onPageFinished, passing null as the url.
        for (Fragment f : ((FragmentActivity) article).getSupportFragmentManager().getFragments())
            if (f instanceof UniversityDetailNormalFragment) {
                WebView web = ((UniversityDetailNormalFragment) f).webView;
                shadowOf(web).performSuccessfulPageLoadClientCallbacks();
                if (shadowOf(web).getLastLoadDataWithBaseURL() != null) shadowOf(web).getWebViewClient().onPageFinished(web, null);
            }
    }

    /**
     * findViewsWithText matches substrings regardless of case, so the loop keeps only a view whose
     * text equals text exactly; each match is cast to TextView. Throws AssertionError if none
     * equals it.
     */
    private static View textIn(View row, String text) {
        ArrayList<View> found = new ArrayList<>();
        row.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) if (text.contentEquals(((TextView) v).getText())) return v;
        throw new AssertionError("no " + text);
    }

    @Test
    public void articleCountsItsCommentsAndAReplyKeepsTheEarlierOnes() {
        signIn();
        // Opens the same article n1 by route this time.
        SchemeRouter.getInstance().openScheme(ApplicationProvider.getApplicationContext(), "zdhealth://news/detail?contentId=n1");
        Activity article = AppRunner.launchNext();
        pagesFinishLoading(article);
        AppRunner.settle(1500);
        RecyclerView comments = article.findViewById(R.id.list_view);
        assertEquals(1, ((UniversityCommentAdapter) comments.getAdapter()).size());
        // The comment section title's second child holds the comment count, "1".
        assertEquals("1", ((TextView) ((ViewGroup) article.findViewById(R.id.comment_title)).getChildAt(1)).getText().toString());

        // Reply on the first comment opens a replies sheet, which then opens the editor. The two
        // launchNext calls take them in that order.
        textIn(comments.findViewHolderForAdapterPosition(0).itemView, "回复").performClick();
        Activity sheet = AppRunner.launchNext();
        AppRunner.settle(800);
        CommentSubmitActivity submit = (CommentSubmitActivity) AppRunner.launchNext();
        ((EditText) submit.findViewById(R.id.et_contact)).setText("我也是");
        submit.findViewById(R.id.btn_submit).performClick();
        AppRunner.settle(800);
        // The editor's result is passed to the sheet by hand, as the activity result the sheet
        // receives.
        shadowOf(sheet).receiveResult(submit.getIntent(), shadowOf(submit).getResultCode(), shadowOf(submit).getResultIntent());
        AppRunner.settle(100);
        RecyclerView replies = sheet.findViewById(R.id.list_view);
        UniversityCommentAdapter list = (UniversityCommentAdapter) replies.getAdapter();
        // Three entries: the original comment, the new reply "我也是" at 1, and the earlier reply
        // "同感" kept at 2. The titles count 2 replies.
        assertEquals(3, list.size());
        assertEquals("我也是", list.getItem(1).getContent());
        assertEquals("同感", list.getItem(2).getContent());
        assertEquals("2条回复", ((TextView) sheet.findViewById(R.id.tv_title)).getText().toString());
        textIn(replies.findViewHolderForAdapterPosition(0).itemView, "2条回复");
    }

    @Test
    public void commentIsSentAndHandedBack() {
        signIn();
        // Editor for item n3; settle lets it finish starting before text is entered.
        CommentSubmitActivity submit = openSubmit("n3");
        AppRunner.settle(400);
        ((EditText) submit.findViewById(R.id.et_contact)).setText("写得好");
        submit.findViewById(R.id.btn_submit).performClick();
        AppRunner.settle(800);

        // The sent comment comes back as RESULT_OK, with a CommentBean under "content".
        assertEquals(Activity.RESULT_OK, shadowOf(submit).getResultCode());
        CommentBean sent = shadowOf(submit).getResultIntent().getParcelableExtra("content");
        assertEquals("写得好", sent.getContent());
        // Exactly one stored comment for n3, so the submit sent it once.
        int stored = 0;
        for (JsonElement e : server.store.table("home").getAsJsonObject().getAsJsonArray("comments")) {
            if (e.getAsJsonObject().get("contentId").getAsString().equals("n3")) stored++;
        }
        assertEquals(1, stored);
    }

    @Test
    public void unsentCommentIsKeptPerItemAndEmptyIsNotSent() {
        signIn();
        CommentSubmitActivity first = openSubmit("n2");
        // Submitting empty text makes no request: /comment/add has no hit count at all.
        first.findViewById(R.id.btn_submit).performClick();
        AppRunner.settle(400);
        assertEquals(null, server.hits.get("/comment/add"));
        ((EditText) first.findViewById(R.id.et_contact)).setText("草稿");
        // Finishing with unsent text keeps it as a draft.
        first.finish();

        // Reopening n2 restores its draft, while n1 opens empty, so drafts are kept per item.
        assertEquals("草稿", ((EditText) openSubmit("n2").findViewById(R.id.et_contact)).getText().toString());
        assertEquals("", ((EditText) openSubmit("n1").findViewById(R.id.et_contact)).getText().toString());
    }

    /**
     * Editor for a comment on contentId, with business id 60006 and contact_uid t1, taken through
     * setup.
     */
    private static CommentSubmitActivity openSubmit(String contentId) {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), CommentSubmitActivity.class)
                .putExtra("businessId", "60006").putExtra("contact_id", contentId).putExtra("contact_uid", "t1");
        return Robolectric.buildActivity(CommentSubmitActivity.class, intent).setup().get();
    }

    @Test
    public void lessonPageShowsTheLessonAndLocksUnpaidOnes() {
        // Lesson l1 of album a1, opened with isFreeSee true.
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), NewSchoolSubjectActivity.class)
                .putExtra("albumId", "a1").putExtra("contentId", "l1").putExtra("isFreeSee", true);
        Activity lesson = Robolectric.buildActivity(NewSchoolSubjectActivity.class, intent).setup().get();
        AppRunner.settle(1500);
        assertEquals("认识情绪", ((TextView) lesson.findViewById(R.id.tv_title)).getText().toString());
        LinearLayout catalog = lesson.findViewById(R.id.ll_subject);
        // Two lessons in the catalog.
        assertEquals(2, catalog.getChildCount());
        // The free first lesson plays its video in the player.
        AliyunVodPlayerView player = lesson.findViewById(R.id.al_view);
        // The free first lesson gives the player the video id "vod-1001", and it starts playing.
        assertEquals("vod-1001", player.getVidAuth().getVid());
        assertTrue(player.isPlaying());

        // Lesson 2 is neither free nor bought: a tap only says so.
        catalog.getChildAt(1).findViewById(R.id.ll_root).performClick();
        AppRunner.settle(400);
        // The toast shows the purchase message, and no play URL is requested.
        assertEquals("需购买后，才可以播放该课程", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(null, server.hits.get("/cms/album/getPlayUrl"));
    }

    @Test
    public void lessonReviewRowOpensTheAlbumsReviews() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), NewSchoolSubjectActivity.class)
                .putExtra("albumId", "a1").putExtra("contentId", "l1").putExtra("isFreeSee", true);
        Activity lesson = Robolectric.buildActivity(NewSchoolSubjectActivity.class, intent).setup().get();
        AppRunner.settle(1500);
        // The review row opens the album's review list, which should hold two reviews.
        lesson.findViewById(R.id.cl_evaluation).performClick();
        Activity reviews = AppRunner.launchNext();
        AppRunner.settle(800);
        RecyclerView list = reviews.findViewById(R.id.recycle_list);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("讲得很清楚，学会了给情绪命名", ((TextView) row(list, 0).findViewById(R.id.tv_content)).getText().toString());
    }

    /** Row i of a list, laid out. */
    private static View row(RecyclerView list, int i) {
        // Scrolls i into view and settles so its holder binds. i must be a position the adapter
        // has.
        list.scrollToPosition(i);
        AppRunner.settle(40);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    @Test
    public void courseCardOpensItsLessonAndTheRecommendedAudioAlbumPlays() {
        Application app = ApplicationProvider.getApplicationContext();
        // The service is built here and its binder registered, so binding from the audio lesson
        // screen returns this instance and its state can be read.
        CourseMediaPlayService service = Robolectric.buildService(CourseMediaPlayService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, CourseMediaPlayService.class), service.onBind(null));
        // Gives ShadowMediaPlayer a 60000 ms duration for the server's relax file, so the player
        // can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.url("/files/relax.mp4")),
                new ShadowMediaPlayer.MediaInfo(60_000, 0));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppRunner.settle(1200);
        tapHomeCard(main, "心理课程");
        CourseHomeActivity course = (CourseHomeActivity) AppRunner.launchNext();
        AppRunner.settle(1500);
        RecyclerView courses = null;
        // The resumed CourseListFragment is the tab on screen; its list's first course is opened.
        for (androidx.fragment.app.Fragment f : course.getSupportFragmentManager().getFragments()) {
            if (f instanceof CourseListFragment && f.isResumed()) courses = f.requireView().findViewById(R.id.recycle_list);
        }
        row(courses, 0).performClick();
        Activity lesson = AppRunner.launchNext();
        AppRunner.settle(1500);
        assertEquals("认识情绪", ((TextView) lesson.findViewById(R.id.tv_title)).getText().toString());

        // The one recommended album, 好好睡觉, opens its audio lesson 睡前冥想, which plays.
        row(lesson.findViewById(R.id.recycler_school_list), 0).findViewById(R.id.ll_root).performClick();
        // The recommended album's first lesson opens an audio screen whose title is "第一节：睡前冥想",
        // and the bound service reports that it is playing.
        Activity audio = AppRunner.launchNext();
        AppRunner.settle(1500);
        assertEquals("第一节：睡前冥想", ((TextView) audio.findViewById(R.id.tv_course_title)).getText().toString());
        assertTrue(service.isPlaying());
    }

    @Test
    public void teachersAlbumOpensItsLessonAndBothCountTheAlbumsLessons() {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppRunner.settle(1200);
        // The "今日推荐" card opens an album page, whose first teacher row opens that teacher's page.
        tapHomeCard(main, "今日推荐");
        Activity album = AppRunner.launchNext();
        AppRunner.settle(1500);
        row(album.findViewById(R.id.recycler_teacher), 0).performClick();
        Activity teacher = AppRunner.launchNext();
        AppRunner.settle(1200);
        // The teacher's first course opens a lesson that reads "1/2节", lesson 1 of the album's 2.
        row(teacher.findViewById(R.id.recy_school), 0).findViewById(R.id.ll_root).performClick();
        Activity lesson = AppRunner.launchNext();
        AppRunner.settle(1500);
        assertEquals("1/2节", ((TextView) lesson.findViewById(R.id.tv_class_num)).getText().toString());

        // The album activity opened earlier is still used for the pay button. Its pay page counts
        // the same 2 lessons.
        album.findViewById(R.id.btn_goto_pay).performClick();
        Activity pay = AppRunner.launchNext();
        AppRunner.settle(800);
        assertEquals("共2节课", ((TextView) pay.findViewById(R.id.tv_classnum)).getText().toString());
    }

    @Test
    public void coursePageShowsPriceAndCatalog() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), NewSchoolHomeActivity.class)
                .putExtra("albumId", "a1");
        // Album a1 opened directly, without a lesson id.
        Activity course = Robolectric.buildActivity(NewSchoolHomeActivity.class, intent).setup().get();
        AppRunner.settle(1200);
        assertEquals("情绪管理课", ((TextView) course.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(2, ((LinearLayout) course.findViewById(R.id.ll_subject)).getChildCount());
        // The pay bar shows, and its button text contains the price, 99.
        assertEquals(View.VISIBLE, course.findViewById(R.id.ll_pay).getVisibility());
        assertTrue(((TextView) course.findViewById(R.id.btn_goto_pay)).getText().toString().contains("99"));
    }
}
