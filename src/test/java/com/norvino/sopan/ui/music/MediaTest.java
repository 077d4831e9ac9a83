/*
 * Covers music playback, course audio, video pages and voice recording, using Robolectric's shadow
 * media player, audio record and window manager against a reset stub server. Music playback runs
 * through PlayService. Screens ask for the service with an intent, startRequestedService builds it
 * from that intent as the system would, and the tests then read its state and play list.
 * PlayerManager and MusicCache are process-wide singletons, so setUp and one finally block clear
 * them between tests. Play and like reports are checked in the home table's actions array.
 * RecyclerViews are measured and laid out by hand so their view holders exist to be clicked.
 */
package com.norvino.sopan.ui.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.aliyun.player.alivcplayerexpand.widget.AliyunVodPlayerView;
import com.ixrorel.basic.cache.UserDefaults;
import com.norvino.sopan.R;
import com.norvino.sopan.audio.play.MyFloatWindowUtil;
import com.norvino.sopan.audio.play.PlayService;
import com.norvino.sopan.audio.play.StatusBarReceiver;
import com.norvino.sopan.bean.MusicBean;
import com.norvino.sopan.ui.circle.RecordActivity;
import com.norvino.sopan.ui.common.holder.MusicListViewHolder;
import com.norvino.sopan.ui.course.OnMediaPlayListener;
import com.norvino.sopan.ui.course.service.CourseMediaPlayService;
import com.norvino.sopan.video.activity.VideoPlayActivity;
import com.norvino.sopan.video.activity.VideoPlayFragment;
import com.norvino.sopan.video.list.VideoListActivity;
import com.zendemex.base.bean.MemberBean;
import com.zendemex.base.dao.CurrentData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.playback.PlayerManager;
import app.util.SchemeRouter;
import stubs.server.ApiServer;
import stubs.server.AppRunner;

/** Music home and player, the background play service and its notification, course audio, videos, voice takes. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {

    private ApiServer server;
    /**
     * Application context used for intents, broadcasts and the shadow's record of started
     * services.
     */
    private Application app;

    @Before
    public void setUp() {
        server = AppRunner.serve();
        server.reset();
        app = ApplicationProvider.getApplicationContext();
        // PlayerManager outlives each test, so its service link and playlist from an earlier test
        // are dropped.
        PlayerManager.getInstance().setPlayService(null);
        PlayerManager.getInstance().clearPlaylist();
        CurrentData.getInstance().logout();
        // ShadowMediaPlayer only prepares data sources that have registered MediaInfo; each track
        // URL gets a 60 000 ms length and no preparation delay, so prepare completes once the
        // looper runs.
        for (String track : new String[]{"m1-hq.mp3", "m1.mp3", "m2.mp3", "m3-lossless.flac", "m4-hq.mp3"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.url("/files/music/" + track)),
                    new ShadowMediaPlayer.MediaInfo(60_000, 0));
        }
    }

    private static void signIn() {
        // Signs in by saving a member with an id and token straight into CurrentData, without
        // going through the login screen.
        MemberBean member = new MemberBean();
        member.id = "me";
        member.accessToken = "token-me";
        CurrentData.user().saveMember(member);
    }

    /** Starts the service the app asked for, as the system would. */
    private ServiceController<PlayService> startRequestedService() {
        // Takes the next service start the app asked for; the assertion fails if none was made.
        Intent start = shadowOf(app).getNextStartedService();
        assertNotNull(start);
        // Runs onCreate and then onStartCommand with flags 0 and start id 1 on the requested
        // intent, then waits 200 ms so playback can begin.
        ServiceController<PlayService> service = Robolectric.buildService(PlayService.class, start).create().startCommand(0, 1);
        AppRunner.settle(200);
        return service;
    }

    private String actions() {
        // JSON text of the recorded user actions; the tests match it by substring.
        return server.store.table("home").getAsJsonObject().getAsJsonArray("actions").toString();
    }

    @Test
    public void musicHomeTabOpensPlayerWhichPlaysInServiceAndLikes() {
        signIn();
        Activity home = Robolectric.buildActivity(MusicFragActivity.class).setup().get();
        AppRunner.settle(800);
        RecyclerView tab = home.findViewById(R.id.recycle_list);
        // The tab list holds two entries; it is laid out at 1000 by 2000 pixels so position 0 has
        // a view holder to click.
        assertEquals(2, tab.getAdapter().getItemCount());
        tab.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        tab.layout(0, 0, 1000, 2000);
        tab.findViewHolderForAdapterPosition(0).itemView.performClick();

        MusicPlayActivity player = (MusicPlayActivity) AppRunner.launchNext();
        assertNotNull(player);
        AppRunner.settle(800);
        PlayService service = startRequestedService().get();
        assertTrue(service.isPlaying());
        assertEquals("m1", service.getCurrentMusic().getMusicId());
        // The service received the tab's 12 tracks as its play list and started with m1.
        assertEquals(12, service.getPlayList().size());
        assertEquals("雨夜冥想", ((TextView) player.findViewById(R.id.tv_music_title)).getText().toString());
        // Playing puts the service in the foreground with a notification.
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        AppRunner.settle(800);
        // Starting a track reports it, so it shows in the recently played list.
        assertTrue(actions().contains("\"businessType\":\"70004\",\"contentId\":\"m1\""));

        player.findViewById(R.id.tv_zan).performClick();
        AppRunner.settle(800);
        // The like button records a 70011 action for the same track.
        assertTrue(actions().contains("\"businessType\":\"70011\",\"contentId\":\"m1\""));
    }

    @Test
    public void missingQualityFallsBackAndRemembersTheMode() {
        // The service is built without an intent and given a track with only nondestructiveUrl
        // set, pointing at a registered file.
        PlayService service = Robolectric.buildService(PlayService.class).create().get();
        MusicBean m2 = new MusicBean();
        m2.musicId = "m2";
        m2.nondestructiveUrl = new MusicBean.AudioUrl();
        m2.nondestructiveUrl.audio = server.url("/files/music/m2.mp3");
        service.play(m2);
        AppRunner.settle(100);
        // The missing higher quality makes the service show the fallback toast and save the
        // ordinary mode under Music_Mode, and it still plays.
        assertEquals("暂无高品质，已切换普通音质", ShadowToast.getTextOfLatestToast());
        assertEquals("普通音质", UserDefaults.getInstance().getValue("Music_Mode", ""));
        assertTrue(service.isPlaying());
    }

    @Test
    public void sleepTimerShowsEachChoiceAndStopsTheMusicWhenItRunsOut() {
        // These two tracks are registered again with a four-hour length, so m1 cannot end by
        // itself during the two-hour wait below.
        for (String track : new String[]{"m1-hq.mp3", "m1.mp3"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.url("/files/music/" + track)),
                    new ShadowMediaPlayer.MediaInfo(4 * 3600_000, 0));
        }
        MusicPlayActivity player = Robolectric.buildActivity(MusicPlayActivity.class,
                new Intent(app, MusicPlayActivity.class).putExtra("musicId", "m1")).setup().get();
        AppRunner.settle(800);
        PlayService service = startRequestedService().get();
        TextView timer = player.findViewById(R.id.tvShowTime);
        // Each tap moves on to the next choice: 30, 60 and 120 minutes, then off.
        for (String label : new String[]{"30:00", "01:00:00", "02:00:00", ""}) {
            timer.performClick();
            // Idling the main looper lets the label update after each tap.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(label, timer.getText().toString());
        }
        // Off: two hours later the paused track is still there to go on with.
        player.findViewById(R.id.ivPlayButton).performClick();
        // 121 minutes is past the longest choice of 120, so any timer still running would have
        // fired by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(121));
        assertTrue(service.isPaused());
        player.findViewById(R.id.ivPlayButton).performClick();

        // One tap from off selects 30 minutes again, and 30 minutes and one second later the
        // service has stopped.
        timer.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30).plusSeconds(1));
        assertTrue(service.isStopped());
    }

    @Test
    public void notificationButtonsReachTheService() {
        Robolectric.buildActivity(MusicPlayActivity.class,
                new Intent(app, MusicPlayActivity.class).putExtra("musicId", "m1")).setup();
        AppRunner.settle(800);
        ServiceController<PlayService> controller = startRequestedService();
        assertTrue(controller.get().isPlaying());

        // The first press pauses the playing track; NEXT then moves to m2 and starts it playing.
        press(controller, StatusBarReceiver.PLAY_PAUSE);
        assertTrue(controller.get().isPaused());

        press(controller, StatusBarReceiver.NEXT);
        AppRunner.settle(200);
        assertEquals("m2", controller.get().getCurrentMusic().getMusicId());
        assertTrue(controller.get().isPlaying());
    }

    /** Sends a notification button's broadcast, as the notification does, and hands each start it causes to the service. */
    private void press(ServiceController<PlayService> service, String action) {
        // An explicit intent to StatusBarReceiver carries the button's action, and idling the
        // looper delivers it.
        app.sendBroadcast(new Intent(app, StatusBarReceiver.class).setAction(action));
        shadowOf(Looper.getMainLooper()).idle();
        // Every service start the receiver caused goes to the same service as a start command with
        // start id 2, leaving the start queue empty.
        for (Intent start; (start = shadowOf(app).getNextStartedService()) != null; ) {
            service.withIntent(start).startCommand(0, 2);
        }
    }

    private static void layout(RecyclerView list) {
        // A 1000 by 8000 pixel layout gives enough rows bound view holders for the tests to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 8000);
    }

    @Test
    public void likedPlayListDeletesARowAfterAnEarlierRowWasDeleted() {
        signIn();
        // Like actions for m1, m2 and m3 are added in that order before the player opens on m3
        // with appBusinessId 105.
        for (String id : new String[]{"m1", "m2", "m3"}) {
            com.google.gson.JsonObject like = new com.google.gson.JsonObject();
            like.addProperty("businessType", "70011");
            like.addProperty("contentId", id);
            server.store.table("home").getAsJsonObject().getAsJsonArray("actions").add(like);
        }
        try {
            MusicPlayActivity player = Robolectric.buildActivity(MusicPlayActivity.class, new Intent(app, MusicPlayActivity.class)
                    .putExtra("musicId", "m3").putExtra("appBusinessId", "105")).setup().get();
            AppRunner.settle(800);
            player.findViewById(R.id.tvPlayList).performClick();
            android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            RecyclerView list = (RecyclerView) ((android.view.ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
            layout(list);
            // Newest like first: 海浪白噪音 (m3), 森林呼吸 (m2), 雨夜冥想 (m1).
            assertEquals(3, list.getAdapter().getItemCount());
            // Deleting position 0 removes m3, leaving m2 then m1; after a new layout position 1 is
            // m1, so deleting it leaves the single row for m2.
            list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_delete).performClick();
            AppRunner.settle(500);
            layout(list);
            list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_delete).performClick();
            AppRunner.settle(500);
            layout(list);
            assertEquals(1, list.getAdapter().getItemCount());
            assertEquals("森林呼吸", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_title)).getText().toString());
        } finally {
            // Both MusicCache values are reset in finally, so a failed assertion still leaves them
            // cleared for later tests.
            playbar.ui.MusicCache.INSTANCE.setCurrentId(null);
            playbar.ui.MusicCache.INSTANCE.setPlayFrom("");
        }
    }

    @Test
    public void musicCardRowOpensThePlayerOfItsOwnTrack() {
        // The scheme opens the music list for container 20100, and the page it starts is taken.
        SchemeRouter.getInstance().openScheme(app, "zdhealth://music/index?containerId=20100");
        Activity page = AppRunner.launchNext();
        AppRunner.settle(800);
        RecyclerView list = page.findViewById(R.id.recycle_list);
        layout(list);
        View row = null;
        // Scans positions from 0 upward to the first MusicListViewHolder, since rows of other
        // kinds can come first.
        for (int i = 0; row == null; i++) {
            if (list.findViewHolderForAdapterPosition(i) instanceof MusicListViewHolder) row = list.findViewHolderForAdapterPosition(i).itemView;
        }
        String title = ((TextView) row.findViewById(R.id.tv_title)).getText().toString();
        row.findViewById(R.id.cl_container).performClick();
        MusicPlayActivity player = (MusicPlayActivity) AppRunner.launchNext();
        AppRunner.settle(800);
        // The service plays the track whose title the clicked row showed, and the player shows the
        // same title.
        assertEquals(title, startRequestedService().get().getCurrentMusic().getTitle());
        assertEquals(title, ((TextView) player.findViewById(R.id.tv_music_title)).getText().toString());
    }

    @Test
    public void leavingThePlayerShowsTheFloatingBarThatControlsPlayback() {
        MusicPlayActivity player = Robolectric.buildActivity(MusicPlayActivity.class,
                new Intent(app, MusicPlayActivity.class).putExtra("musicId", "m1")).setup().get();
        AppRunner.settle(800);
        PlayService service = startRequestedService().get();
        // Overlay drawing is allowed before leaving the player, so the floating bar can be added
        // as a window.
        ShadowSettings.setCanDrawOverlays(true);
        player.onBackPressed();
        assertTrue(player.isFinishing());

        assertNotNull(MyFloatWindowUtil.getInstance());
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        // The floating bar is taken as the last view added to the window manager.
        View bar = windows.getViews().get(windows.getViews().size() - 1);
        bar.findViewById(R.id.iv_play_pause).performClick();
        assertTrue(service.isPaused());
        // Dismissing hides the bar and stops the service.
        bar.findViewById(R.id.iv_pb_dismiss).performClick();
        assertEquals(View.GONE, bar.getVisibility());
        assertTrue(service.isStopped());
    }

    @Test
    public void courseAudioServiceReportsPrepareProgressPauseAndEnd() {
        CourseMediaPlayService service = Robolectric.buildService(CourseMediaPlayService.class).create().get();
        // The listener records each callback as a text event so their order can be checked.
        List<String> events = new ArrayList<>();
        service.registerPlayingListener("page", new OnMediaPlayListener<String>() {
            public void onPrepared() { events.add("prepared"); }
            public void onStart() { events.add("start"); }
            public void onStop() { events.add("stop"); }
            public void onProgress(int progress) { events.add("progress " + progress); }
            public void onComplete() { events.add("complete"); }
            public void onSeek(int position) { }
            public void onVideoSizeChanged(int width, int height) { events.add("error"); }
            public void onResult(String result) { }
        });
        // m1 is registered with no preparation delay, so it is playing after a short settle.
        service.startPlay(server.url("/files/music/m1.mp3"));
        AppRunner.settle(100);
        assertTrue(service.isPlaying());
        // Seeking to 30 000 ms must report progress 30000, and the pause followed by resume must
        // report stop immediately followed by start.
        service.seekTo(30_000);
        service.pause();
        assertTrue(service.isPausing());
        service.resume();
        // onCompletion is called directly with the service's own player, so the last recorded
        // event must be complete.
        service.onCompletion(service.getPlayer());
        assertTrue(service.isComplete());
        assertEquals("prepared", events.get(0));
        assertTrue(events.contains("progress 30000"));
        assertEquals(events.indexOf("stop") + 1, events.indexOf("start"));
        assertEquals("complete", events.get(events.size() - 1));
    }

    @Test
    public void videoPlaysUrlThenAuthorisedLessonAndRefusesUnpaidOne() {
        VideoPlayActivity page = Robolectric.buildActivity(VideoPlayActivity.class,
                new Intent(app, VideoPlayActivity.class).putExtra("video_url", "http://v/1.mp4")).setup().get();
        AliyunVodPlayerView player = page.findViewById(R.id.al_view);
        // The page plays the URL passed as video_url.
        assertEquals("http://v/1.mp4", player.getUrlSource().getUri());
        assertTrue(player.isPlaying());

        VideoPlayFragment video = (VideoPlayFragment) page.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        // A lesson passed with false as the second argument is refused with the purchase toast;
        // passed with true, after the reply the player holds vid auth vod-1001, the expected
        // region and l1 as its current item.
        video.changeVideoPlay("l2", false, 0, false, "第二课", 0);
        assertEquals("需购买后，才可以播放该课程", ShadowToast.getTextOfLatestToast());
        video.changeVideoPlay("l1", true, 0, false, "第一课", 0);
        AppRunner.settle(800);
        assertEquals("vod-1001", player.getVidAuth().getVid());
        assertEquals("cn-shanghai", player.getVidAuth().getRegion());
        assertEquals("l1", player.getCurrentAnthology());

        // Tapping v_top closes the page.
        page.findViewById(R.id.v_top).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void consultantVideoPageFollowsAfterSignIn() {
        Intent open = new Intent(app, VideoListActivity.class)
                .putExtra("originUrl", "zdhealth://consult/video/list?doctorId=101&appBusinessId=1");
        // The originUrl carries doctorId 101; the page shows that author and the unfollowed label.
        VideoListActivity page = Robolectric.buildActivity(VideoListActivity.class, open).setup().get();
        AppRunner.settle(800);
        TextView follow = page.findViewById(R.id.tv_follow);
        assertEquals("林静", ((TextView) page.findViewById(R.id.tv_author_name)).getText().toString());
        assertEquals("关注", follow.getText().toString());

        // Taps closer than a second apart count once.
        follow.performClick();
        // Signed out, the tap leaves the label unchanged.
        AppRunner.settle(1100);
        assertEquals("关注", follow.getText().toString());
        signIn();
        // After sign-in, one tap follows and the next unfollows, each followed by an 1100 ms wait
        // so taps are not merged; the relations list ends empty.
        follow.performClick();
        AppRunner.settle(1100);
        assertEquals("已关注", follow.getText().toString());
        follow.performClick();
        AppRunner.settle(1100);
        assertEquals("关注", follow.getText().toString());
        assertEquals(0, server.store.table("media").getAsJsonObject().getAsJsonArray("relations").size());
    }

    @Test
    public void consultantVideoCardPlaysItsOwnVideo() {
        Intent open = new Intent(app, VideoListActivity.class)
                .putExtra("originUrl", "zdhealth://consult/video/list?containerId=20111&doctorId=101");
        Activity page = Robolectric.buildActivity(VideoListActivity.class, open).setup().get();
        AppRunner.settle(800);
        RecyclerView list = page.findViewById(R.id.recycler_view);
        layout(list);
        // The card at position 1 opens the video page, which plays v2.mp4 under its title.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        AliyunVodPlayerView player = AppRunner.launchNext().findViewById(R.id.al_view);
        assertEquals(server.url("/files/video/v2.mp4"), player.getUrlSource().getUri());
        assertEquals("情绪的来源", player.getTitle());
        assertTrue(player.isPlaying());
    }

    @Test
    public void holdingRecordWritesAVoiceTake() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The microphone hands over each buffer at the pace sound comes in.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag so an interrupt during the sleep is not lost.
                    Thread.currentThread().interrupt();
                }
                // Reporting the whole size as read hands the recorder full buffers, about ten a
                // second given the 100 ms sleep.
                return size;
            }
        });
        RecordActivity page = Robolectric.buildActivity(RecordActivity.class).setup().get();
        View record = page.findViewById(R.id.btn_record);
        // The button is held for 3.2 s of settle time before the release ends the take.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        AppRunner.settle(3200);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        AppRunner.settle(500);
        assertEquals(View.VISIBLE, page.findViewById(R.id.btn_record_play).getVisibility());
        // After release the play button shows and the recorded file is not empty.
        assertTrue(page.outputFile.length() > 0);
    }
}
