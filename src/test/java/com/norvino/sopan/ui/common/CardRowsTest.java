/*
 * Robolectric tests that drive list rows and shared widgets inside the screens that host them, and
 * check what the stub API server records. Each test starts from a reset stub server and a
 * logged-out user, and signs in only if it needs to. It opens a screen by route or by building the
 * activity and lets pending requests settle. It then lays views out at a fixed size so rows bind,
 * acts on them, and reads back both widget state and the server's tables and hit counts. The last
 * tests cover small shared pieces: app visibility tracking, the audio sleep countdown and playback
 * of a recorded voice take.
 */
package com.norvino.sopan.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixrorel.basic.cache.UserDefaults;
import com.ixrorel.basic.system.AppStatusHandle;
import com.norvino.sopan.R;
import com.norvino.sopan.audio.play.PlayService;
import com.zendemex.base.bean.CoverBean;
import com.zendemex.base.bean.MemberBean;
import com.norvino.sopan.ui.circle.HobbyDetailActivity;
import com.norvino.sopan.ui.common.holder.MusicListViewHolder;
import com.norvino.sopan.ui.common.holder.MyConsultListViewHolder;
import com.norvino.sopan.ui.home.consultation.widget.ShareBusinessCardView;
import com.norvino.sopan.ui.home.pay.EvaluationActivity;
import com.norvino.sopan.ui.me.EditUserInfoActivity;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;
import com.norvino.sopan.widget.GroupNewsItemWidget;
import com.norvino.sopan.widget.HobbyBulletinWidget;
import com.norvino.sopan.ui.music.MusicPlayActivity;
import com.zendemex.base.dao.CurrentData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.serial.SerialRecord;
import app.util.ActivityManager;
import app.util.AudioCountDownTimer;
import app.util.AvatarPicker;
import app.util.SchemeRouter;
import lib.app.core.audio.VoicePlayer;
import stubs.server.ApiServer;
import stubs.server.AppRunner;

/** Acting on card rows and shared widgets in their real hosts, and the small shared parts. */
@RunWith(RobolectricTestRunner.class)
public class CardRowsTest {

    /**
     * Stub backend shared by the tests. Tests edit its store tables before a screen loads to shape
     * what it shows, and read them afterwards to see what the app sent.
     */
    private ApiServer server;
    private Application app;

    @Before
    public void setUp() {
        // reset() follows serve() so that edits one test makes to the store tables do not carry
        // into the next.
        server = AppRunner.serve();
        server.reset();
        app = ApplicationProvider.getApplicationContext();
        // Logging out here makes each test start anonymous; tests that need a user call signIn
        // themselves.
        CurrentData.getInstance().logout();
    }

    /**
     * Saves a member with the given id as the current user, with a token built from the id ("me"
     * gives "token-me"). The avatar is an empty CoverBean rather than null.
     */
    private static void signIn(String id) {
        MemberBean member = new MemberBean();
        member.id = id;
        member.accessToken = "token-" + id;
        member.avatar = new CoverBean();
        CurrentData.user().saveMember(member);
    }

    /**
     * Gives the view an exact 1000 by 4000 pixel size and lays it out. A RecyclerView with no
     * measured size binds no rows, and findViewHolderForAdapterPosition then returns null.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1000, 4000);
    }

    /**
     * Depth-first walk that appends root and then each matching descendant to out, in tree order.
     * It returns out so a call can be used inline; out must not be null.
     */
    private static <T extends View> List<T> find(View root, Class<T> type, List<T> out) {
        if (type.isInstance(root)) out.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) find(((ViewGroup) root).getChildAt(i), type, out);
        }
        return out;
    }

    @Test
    public void trackRowPlaysInTheServiceAndSwipeDeleteTakesTheLikeBack() {
        signIn("me");
        // The page turns swipe delete on for a card marked slideType 1, as a liked-tracks page is.
        for (JsonElement card : server.store.table("cards").getAsJsonObject().getAsJsonObject("pages")
                .getAsJsonObject("/zendemex/music/home").getAsJsonArray("cards")) {
            // Only cards with cardType 20 get the flag, and slideType is stored as the string "1".
            if (card.getAsJsonObject().get("cardType").getAsInt() == 20) card.getAsJsonObject().addProperty("slideType", "1");
        }
        // containerId 20100 selects the music page. The router starts the activity, and launchNext
        // builds the activity it started.
        SchemeRouter.getInstance().openScheme(app, "zdhealth://music/index?containerId=20100");
        Activity page = AppRunner.launchNext();
        // Lets the page's requests to the stub server finish so the list is filled before rows are
        // looked up.
        AppRunner.settle(800);
        RecyclerView list = page.findViewById(R.id.recycle_list);
        layout(list);
        MusicListViewHolder row = null;
        // Keeps the first bound MusicListViewHolder; the loop condition stops the search once row
        // is set.
        for (int i = 0; i < list.getAdapter().getItemCount() && row == null; i++) {
            if (list.findViewHolderForAdapterPosition(i) instanceof MusicListViewHolder) {
                row = (MusicListViewHolder) list.findViewHolderForAdapterPosition(i);
            }
        }
        assertNotNull(row);
        // Item count before the delete, so the test can check that exactly one row goes.
        int count = list.getAdapter().getItemCount();

        // The play button is expected to start PlayService with the track's musicId as an extra,
        // rather than opening an activity.
        row.itemView.findViewById(R.id.img_play).performClick();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(PlayService.class.getName(), start.getComponent().getClassName());
        assertTrue(start.getStringExtra("musicId").startsWith("m"));

        // Seeds a like record (business type 70011) for this track in the home table, so the
        // delete has a stored like to take back.
        server.store.table("home").getAsJsonObject().getAsJsonArray("actions").add(action(start.getStringExtra("musicId")));
        row.itemView.findViewById(R.id.tv_delete).performClick();
        AppRunner.settle(800);
        // After the delete the adapter has one item fewer, and no record in the home table carries
        // this track's contentId.
        assertEquals(count - 1, list.getAdapter().getItemCount());
        assertFalse(server.store.table("home").toString().contains("\"contentId\":\"" + start.getStringExtra("musicId") + "\""));
    }

    private static JsonObject action(String musicId) {
        JsonObject a = new JsonObject();
        a.addProperty("businessType", "70011");
        a.addProperty("contentId", musicId);
        return a;
    }

    @Test
    public void likesPanelOpensTheTrackAndRefreshesTheMusicPage() {
        // Builds a type 23 likes card whose single tab has one left item, a track that links to
        // m1, and puts it in place of card 0 of the music page.
        JsonObject like = new JsonObject();
        like.addProperty("cardType", 23);
        JsonObject tab = new JsonObject();
        com.google.gson.JsonArray left = new com.google.gson.JsonArray();
        JsonObject item = new JsonObject();
        item.addProperty("title", "雨夜冥想");
        item.addProperty("scheme", "zdhealth://music/detail?musicId=m1");
        left.add(item);
        tab.add("leftItem", left);
        like.add("singleItem", tab);
        server.store.table("cards").getAsJsonObject().getAsJsonObject("pages")
                .getAsJsonObject("/zendemex/music/home").getAsJsonArray("cards").set(0, like);
        SchemeRouter.getInstance().openScheme(app, "zdhealth://music/index?containerId=20100");
        Activity page = AppRunner.launchNext();
        AppRunner.settle(800);
        RecyclerView list = page.findViewById(R.id.recycle_list);
        layout(list);
        ViewGroup panel = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_container);
        // One left item should produce exactly one child in the panel's container.
        assertEquals(1, panel.getChildCount());

        panel.getChildAt(0).performClick();
        AppRunner.settle(800);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MusicPlayActivity.class.getName(), next.getComponent().getClassName());
        // Two hits on the music page path: the first load, plus the refresh that follows opening
        // the track.
        assertEquals(2, (int) server.hits.get("/zendemex/music/home"));
    }

    @Test
    public void feedPostFollowsItsAuthorFromTheCirclePage() {
        signIn("u1001");
        Intent intent = new Intent(app, HobbyDetailActivity.class).putExtra("groupId", "g1");
        // Built directly rather than routed, with groupId g1. The longer settle leaves time for
        // the circle's several requests.
        Activity page = Robolectric.buildActivity(HobbyDetailActivity.class, intent).setup().get();
        AppRunner.settle(1500);
        layout(page.getWindow().getDecorView());
        List<GroupNewsItemWidget> posts = find(page.getWindow().getDecorView(), GroupNewsItemWidget.class, new ArrayList<>());
        assertFalse(posts.isEmpty());
        // The circle's header shows its bulletin, with a view action for a member who does not own it.
        HobbyBulletinWidget bulletin = find(page.getWindow().getDecorView(), HobbyBulletinWidget.class, new ArrayList<>()).get(0);
        assertEquals("每周日晚八点线上共修", ((TextView) bulletin.findViewById(R.id.tv_msg)).getText().toString());
        assertEquals("查看", ((TextView) bulletin.findViewById(R.id.btn_action)).getText().toString());
        TextView follow = posts.get(0).findViewById(R.id.btn_follow);
        // Before the tap, the first post's author is shown as not followed.
        assertEquals("关注", follow.getText().toString());

        follow.performClick();
        AppRunner.settle(800);
        assertEquals("已关注", follow.getText().toString());
        // The follow is expected to reach the server, whose follows table gains the post author's
        // id, 2002.
        assertTrue(server.store.table("cards").getAsJsonObject().getAsJsonObject("follows").has("2002"));
    }

    @Test
    public void avatarPickedFromTheAlbumIsCroppedSquareForTheProfile() throws Exception {
        // A real 40 by 20 PNG in the cache dir gives the cropper a non-square picture it can
        // decode.
        File picture = new File(app.getCacheDir(), "pick.png");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 20, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", picture);
        signIn("me");
        EditUserInfoActivity edit = Robolectric.buildActivity(EditUserInfoActivity.class).setup().get();
        // Permissions are granted before the tap, so the avatar item is expected to open its
        // chooser dialog at once.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        edit.onClick(edit.findViewById(R.id.avatar_item));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        Uri picked = Uri.fromFile(picture);
        // Hands the screen an album-pick result as if the gallery had returned this file.
        edit.onActivityResult(AvatarPicker.REQUEST_PICK, Activity.RESULT_OK, new Intent().setData(picked));
        // The picture goes to the square cropper; its result becomes the pending avatar.
        Intent cropRequest = shadowOf(edit).getNextStartedActivity();
        // These are uCrop's aspect-ratio extras; 1 by 1 means a square crop.
        assertEquals(1f, cropRequest.getFloatExtra("com.yalantis.ucrop.AspectRatioX", 0f), 0f);
        assertEquals(1f, cropRequest.getFloatExtra("com.yalantis.ucrop.AspectRatioY", 0f), 0f);
        Uri output = cropRequest.getParcelableExtra("com.yalantis.ucrop.OutputUri");
        // The shadow content resolver needs streams for both Uris: the cropper reads the picked
        // file and writes its result to output.
        shadowOf(app.getContentResolver()).registerInputStream(picked, new java.io.FileInputStream(picture));
        shadowOf(app.getContentResolver()).registerOutputStream(output, new ByteArrayOutputStream());
        // Setting up UCropActivity runs the crop. Its result code and intent are then passed back
        // to the edit screen under REQUEST_CROP.
        Activity crop = Robolectric.buildActivity(UCropActivity.class, cropRequest).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        edit.onActivityResult(UCrop.REQUEST_CROP, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        assertTrue(edit.hasPendingAvatar);
        assertEquals(output, edit.avatarUri);
    }

    @Test
    public void paidConsultationCountsDownAndEnablesStartInTheLastQuarterHour() {
        signIn("me");
        // A paid order (status 1) with the first consultant from the store, starting 20 minutes
        // from now.
        JsonObject order = new JsonObject();
        order.addProperty("doctorId", server.store.table("consult").getAsJsonObject().getAsJsonArray("consultants")
                .get(0).getAsJsonObject().get("doctorId").getAsString());
        order.addProperty("serviceType", "视频咨询");
        order.addProperty("count", 1);
        order.addProperty("orderStatus", 1);
        order.addProperty("orderStatusName", "待咨询");
        order.addProperty("startTime", System.currentTimeMillis() + 20 * 60 * 1000);
        server.store.table("consult").getAsJsonObject().getAsJsonObject("orders").add("o9", order);
        MyConsultListViewHolder row = myConsultRow();
        TextView start = button(row, "开始咨询");
        TextView left = row.itemView.findViewById(R.id.tv_time_left);
        // Runs the row's pending main-looper work at the current clock, 20 minutes before the
        // start. The start button should be disabled and the time-left label hidden.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(start.isEnabled());
        assertEquals(View.GONE, left.getVisibility());

        // Advancing 6 minutes leaves about 14 minutes until the start, which is inside the last
        // quarter hour, so start enables and the label shows. The label may read either 13 or 14
        // minutes, and the test accepts both.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
        assertTrue(start.isEnabled());
        assertEquals(View.VISIBLE, left.getVisibility());
        assertTrue(left.getText().toString().startsWith("剩下13分") || left.getText().toString().startsWith("剩下14分"));
    }

    /** The consultation row on my consultations, reached by its route. */
    private MyConsultListViewHolder myConsultRow() {
        // containerId 20106 selects the my-consultations page.
        SchemeRouter.getInstance().openScheme(app, "zdhealth://my/consult/home?containerId=20106");
        Activity page = AppRunner.launchNext();
        AppRunner.settle(1500);
        layout(page.getWindow().getDecorView());
        MyConsultListViewHolder row = null;
        // Lays out each RecyclerView on the page so its rows bind, and keeps the last
        // MyConsultListViewHolder found across all of them.
        for (RecyclerView list : find(page.getWindow().getDecorView(), RecyclerView.class, new ArrayList<>())) {
            layout(list);
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                if (list.findViewHolderForAdapterPosition(i) instanceof MyConsultListViewHolder) row = (MyConsultListViewHolder) list.findViewHolderForAdapterPosition(i);
            }
        }
        assertNotNull(row);
        return row;
    }

    /**
     * Returns the first TextView under fl_btn_container whose text equals text exactly, or null if
     * none does. Callers click the result directly, so a missing button fails there.
     */
    private static TextView button(MyConsultListViewHolder row, String text) {
        for (TextView button : find(row.itemView.findViewById(R.id.fl_btn_container), TextView.class, new ArrayList<>())) {
            if (text.equals(button.getText().toString())) return button;
        }
        return null;
    }

    @Test
    public void finishedConsultationRowLeadsToItsRating() {
        signIn("me");
        // A finished order waiting for a review (status 2), for consultant 101.
        JsonObject order = new JsonObject();
        order.addProperty("doctorId", "101");
        order.addProperty("serviceType", "audio");
        order.addProperty("count", 1);
        order.addProperty("orderStatus", 2);
        order.addProperty("orderStatusName", "待评价");
        JsonObject consult = server.store.table("consult").getAsJsonObject();
        consult.getAsJsonObject("orders").add("o9", order);
        button(myConsultRow(), "待评价").performClick();
        Activity rate = AppRunner.launchNext();
        assertTrue(rate instanceof EvaluationActivity);
        // Anonymous is toggled before submitting, so the new review should carry the anonymous
        // nickname.
        rate.findViewById(R.id.ll_anonymous).performClick();
        rate.findViewById(R.id.btn_submit).performClick();
        AppRunner.settle(1000);
        // order is the same JsonObject held in the store, so the server's update is read from it
        // directly: the status goes from 2 to 3.
        assertEquals(3, order.get("orderStatus").getAsInt());
        // Seven evaluations after submitting, with the new one last at index 6.
        assertEquals(7, consult.getAsJsonArray("evaluations").size());
        assertEquals("匿名用户", consult.getAsJsonArray("evaluations").get(6).getAsJsonObject()
                .getAsJsonObject("user").get("nickName").getAsString());
    }

    @Test
    public void consultantBusinessCardIsHandedToQQAsAPoster() throws Exception {
        // Consultant 101's detail page; its share action puts the business card view into the
        // window.
        SchemeRouter.getInstance().openScheme(app, "zdhealth://doctor/consult_detail?doctorId=101");
        Activity page = AppRunner.launchNext();
        AppRunner.settle(800);
        page.findViewById(R.id.tv_share).performClick();
        layout(page.getWindow().getDecorView());
        ShareBusinessCardView card = find(page.getWindow().getDecorView(), ShareBusinessCardView.class, new ArrayList<>()).get(0);
        assertEquals("林静", ((TextView) card.findViewById(R.id.tv_name)).getText().toString());
        // A package with this name must be installed for the card's button to aim the share at it.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(app.getPackageManager()).installPackage(qq);
        card.findViewById(R.id.ll_qq).performClick();
        // The share is expected to be an activity intent for that package, carrying a content Uri
        // as EXTRA_STREAM. The Uri's last segment starts with the consultant id and "-", and it
        // yields at least one byte.
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq", sent.getPackage());
        Uri poster = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", poster.getScheme());
        assertTrue(poster.getLastPathSegment().startsWith("101-") && app.getContentResolver().openInputStream(poster).read() != -1);
    }

    @Test
    public void appIsVisibleWhileAScreenIsStarted() {
        // setup() takes a plain Activity through create, start and resume, so it should be the top
        // activity and the app visible.
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        assertTrue(AppStatusHandle.isVisible());
        assertSame(screen.get(), ActivityManager.Companion.getInstance().getTopActivity());
        // Stopping the only screen makes the app invisible; starting it again makes it visible.
        screen.pause().stop();
        assertFalse(AppStatusHandle.isVisible());
        screen.start();
        assertTrue(AppStatusHandle.isVisible());
    }

    @Test
    public void sleepTimerShowsTheTimeLeftAndClearsWhenItEnds() {
        // As the player screen sets it: a new countdown, shown on the player's time label.
        TextView label = new TextView(app);
        // A 3000 ms countdown, the way the player screen starts one, reached afterwards through
        // obtainTimer(false).
        AudioCountDownTimer.startCountdown(3000).start();
        AudioCountDownTimer.obtainTimer(false).setTextView(label);
        // After 1.1 s, about 1.9 s remain, so the label reads 00:01 or 00:02.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(label.getText().toString().matches("00:0[12]"));
        assertTrue(AudioCountDownTimer.obtainTimer(false).isRunning());

        // Another 3 s takes the clock to 4.1 s, past the 3 s end. The label is cleared, the timer
        // stops, and the stored AudioTime_Update is 0; the default of -1 makes an unset value
        // fail.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals("", label.getText().toString());
        assertFalse(AudioCountDownTimer.obtainTimer(false).isRunning());
        assertEquals(0, UserDefaults.getInstance().getValue("AudioTime_Update", -1));
    }

    /** Real recording needs a microphone; the take format the recorder writes is played back here. */
    @Test
    public void voiceTakeFramesPlayBackToTheEndFrameDuration() throws Exception {
        // Two frames with four data bytes each, at 40 and 80, then a frame with no data whose 80
        // is the duration reported at start.
        File take = new File(app.getCacheDir(), "take.rec");
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(take))) {
            new SerialRecord(40, 0.5f, 4, new byte[]{1, 2, 3, 4}).writeTo(out);
            new SerialRecord(80, 0.5f, 4, new byte[]{5, 6, 7, 8}).writeTo(out);
            new SerialRecord(80, 0, 0, null).writeTo(out);
        }
        VoicePlayer player = new VoicePlayer();
        List<String> heard = new ArrayList<>();
        // onPlayComplete releases the latch, because playback may report from another thread; the
        // test waits up to 5 seconds.
        CountDownLatch done = new CountDownLatch(1);
        player.setListener(new VoicePlayer.Listener() {
            public void onPlayStart(long duration) { heard.add("start " + duration); }
            public void onPlayProgress(float progress, long position) { heard.add(progress + " " + position); }
            public void onPlayComplete() { done.countDown(); }
        });
        player.setDataSource(take.getPath());
        player.play();
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // Expected events: start with duration 80, then progress 0.5 at position 40 (40 of 80),
        // then 1.0 at 80.
        assertEquals("[start 80, 0.5 40, 1.0 80]", heard.toString());
    }
}
