/*
 * Builds and posts the music-playback notification for a PlayService, keeping all of its state in
 * static fields. register stores the service and NotificationManager. showForeground and
 * updateNotification pass the result of build to startForeground or notify. build creates the
 * notification once, registering the channel on Android O and later. Later calls reuse it,
 * replacing the tap intent and both custom view sets. Buttons in those views send broadcasts to
 * StatusBarReceiver, and tapping the body opens MusicPlayActivity. loadCover fills in the cover
 * image afterwards, and unregister drops every stored reference.
 */
package app.playback;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.norvino.sopan.R;
import com.norvino.sopan.audio.play.PlayService;
import com.norvino.sopan.audio.play.StatusBarReceiver;
import com.norvino.sopan.bean.MusicBean;
import com.norvino.sopan.service.ResourceDownloadService;
import com.norvino.sopan.ui.music.MusicPlayActivity;

import app.advert.AdvConfig;
import app.util.BitmapLoader;
import app.common.Logger;
import app.common.StringUtils;

import java.io.File;
import java.util.ArrayList;

public class NotificationHelper {

    /**
     * startForeground and notify both use this id, so each update replaces the same status-bar
     * entry.
     */
    public static final int NOTIFICATION_ID = 0x111;
    public static final String  CHANNEL_ID = "music";
    public static NotificationManager notificationManager;
    /**
     * Kept between builds. While it is null, the next build creates a new notification and, on
     * Android O and later, registers the channel.
     */
    public static Notification notification;
    public static RemoteViews normalViews;
    public static RemoteViews bigViews;
    public static PlayService playService;

    /**
     * build, showForeground and updateNotification use the fields set here, so this must come
     * first. The notification's buttons reach StatusBarReceiver as declared in the manifest.
     */
    public static void register(PlayService ps) {
        playService = ps;
        notificationManager = (NotificationManager) ps
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static void showForeground(MusicBean musicBean){
        // register must have run first, since playService is read here. The notification is built
        // with the playing icon.
        playService.startForeground(NOTIFICATION_ID,build(playService,musicBean,true));
    }


    /**
     * Called only from build on Android O and later, when no notification is cached. Re-creating
     * an existing channel id does not change the importance the user has already set.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void createChannel(){
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "音乐",
                NotificationManager.IMPORTANCE_HIGH);
        //描述
        channel.setDescription("音乐播放");
        //是否显示通知指示灯
        channel.enableLights(false);
        // Vibration is off with an empty pattern and the sound is null, so the high-importance
        // channel stays silent.
        channel.enableVibration(false);
        channel.setVibrationPattern(new long[]{0});
        channel.setSound(null,null);
        notificationManager.createNotificationChannel(channel);
    }

    public static void unregister(){
        // This also clears the cached notification, so the first build after the next register
        // starts fresh. The notification already shown is not cancelled here.
        playService = null;
        notificationManager = null;
        notification = null;
        normalViews = null;
        bigViews = null;
    }

    public static void updateNotification(MusicBean musicBean) {
        // Leaves the foreground state but keeps the notification, then reposts it with the paused
        // icon.
        playService.stopForeground(false);
        notificationManager.notify(NOTIFICATION_ID, build(playService, musicBean, false));
    }

    public static RemoteViews createBigViews(Context ctx, MusicBean musicBean, boolean isPlaying) {
        RemoteViews remoteViews = new RemoteViews(ctx.getPackageName(),
                R.layout.notificartion_big_view);
        remoteViews.setImageViewResource(R.id.img_cover, R.mipmap.ic_launcher);
        // String concatenation turns a null title into the text "null".
        remoteViews.setTextViewText(R.id.tv_name, musicBean.getTitle() + "");


        Intent playpauseintent = new Intent(ctx, StatusBarReceiver.class);
        playpauseintent.setAction("play_pause");

        // Request codes 0 to 3 here, 4 to 6 in the normal view and 10 for the tap intent keep each
        // PendingIntent separate. FLAG_UPDATE_CURRENT refreshes an existing one instead of adding
        // another. Android 12 and later require a mutability flag such as FLAG_IMMUTABLE.
        PendingIntent pausePendingIntent = PendingIntent.getBroadcast(ctx, 0, playpauseintent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The pressed drawable marks the playing state and the normal drawable marks the paused
        // state.
        remoteViews.setImageViewResource(R.id.img_pause, isPlaying ? R.drawable.ic_notification_pause_pressed : R.drawable.ic_notification_pause_normal);
        remoteViews.setOnClickPendingIntent(R.id.img_pause,pausePendingIntent);


        Intent nextintent = new Intent(ctx, StatusBarReceiver.class);
        nextintent.setAction("next");
        PendingIntent nextPendingIntent = PendingIntent.getBroadcast(ctx, 1, nextintent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.img_next,nextPendingIntent);


        Intent previntent = new Intent(ctx, StatusBarReceiver.class);
        // Only the big layout has a previous button. StatusBarReceiver gets these literal action
        // strings, not the PlayerActions constants.
        previntent.setAction("last");
        PendingIntent prePendingIntent = PendingIntent.getBroadcast(ctx, 2, previntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.img_pre,prePendingIntent);

        Intent cancelintent = new Intent(ctx, StatusBarReceiver.class);
        cancelintent.setAction("clear_noificaion");
        PendingIntent cancelPendingIntent = PendingIntent.getBroadcast(ctx, 3, cancelintent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.img_close,cancelPendingIntent);
        return remoteViews;
    }

    public static RemoteViews createNormalViews(Context ctx, MusicBean musicBean, boolean isPlaying) {
        // Same as the big layout without the previous button, and with its own request codes.
        RemoteViews remoteNormalViews = new RemoteViews(ctx.getPackageName(), R.layout.notificartion_normal_view);
        remoteNormalViews.setImageViewResource(R.id.img_cover, R.mipmap.ic_launcher);
        remoteNormalViews.setTextViewText(R.id.tv_name, musicBean.getTitle() + "");

        Intent playpauseintent = new Intent(ctx, StatusBarReceiver.class);
        playpauseintent.setAction("play_pause");

        PendingIntent pausePendingIntent = PendingIntent.getBroadcast(ctx, 4, playpauseintent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteNormalViews.setImageViewResource(R.id.img_pause, isPlaying ? R.drawable.ic_notification_pause_pressed : R.drawable.ic_notification_pause_normal);
        remoteNormalViews.setOnClickPendingIntent(R.id.img_pause,pausePendingIntent);


        Intent nextintent = new Intent(ctx, StatusBarReceiver.class);
        nextintent.setAction("next");
        PendingIntent nextPendingIntent = PendingIntent.getBroadcast(ctx, 5, nextintent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteNormalViews.setOnClickPendingIntent(R.id.img_next,nextPendingIntent);

        Intent cancelintent = new Intent(ctx, StatusBarReceiver.class);
        cancelintent.setAction("clear_noificaion");
        PendingIntent cancelPendingIntent = PendingIntent.getBroadcast(ctx, 6, cancelintent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteNormalViews.setOnClickPendingIntent(R.id.img_close,cancelPendingIntent);
        return remoteNormalViews;
    }



    /**
     * Cancels every notification this app has posted, not only NOTIFICATION_ID. Does nothing
     * before register or after unregister.
     */
    public static void cancel() {
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }

    /** Removes one notification, e.g. an IM group's (its id is the group id's hash). */
    public static void cancel(int id) {
        if (notificationManager != null) {
            notificationManager.cancel(id);
        }
    }

    /**
     * The first call creates the notification and both view sets. Later calls reuse the
     * notification: they swap the content intent and replace both view sets with fresh ones.
     */
    public static Notification build(Context ctx, MusicBean musicBean, boolean isPlaying) {

        Intent intent = new Intent(ctx, MusicPlayActivity.class);
        // The opened activity gets the track id together with the goonPlay and NOTIFICATION_EXTRA
        // flags.
        intent.putExtra("musicId",musicBean.getMusicId());
        intent.putExtra("goonPlay",true);
        intent.putExtra(PlayerExtras.NOTIFICATION_EXTRA,true);
        intent.setAction(Intent.ACTION_VIEW);
        // CLEAR_TOP with SINGLE_TOP hands the intent to a running MusicPlayActivity at the top
        // through onNewIntent instead of stacking a copy. NEW_TASK is needed because ctx can be a
        // non-activity context such as the service.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The request code is fixed and FLAG_UPDATE_CURRENT is set, so each build overwrites the
        // extras and a tap opens the latest musicId.
        PendingIntent pintent = PendingIntent.getActivity(ctx, 10, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        if (notification == null) {
            normalViews = createNormalViews(ctx, musicBean, isPlaying);
            bigViews = createBigViews(ctx, musicBean, isPlaying);
            NotificationCompat.Builder builder = null;
            // Android O and later require a channel id. Older versions use the builder without
            // one.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                createChannel();
                builder = new NotificationCompat.Builder(ctx,CHANNEL_ID);
            }else {
                builder = new NotificationCompat.Builder(ctx);
            }
            // Ongoing stops the user from swiping the notification away. PRIORITY_MAX matters only
            // before Android O, where channel importance does not exist.
            builder.setContentIntent(pintent)
                    .setCustomContentView(normalViews)
                    .setCustomBigContentView(bigViews)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(BitmapFactory.decodeResource(ctx.getResources(),
                            R.mipmap.ic_launcher))
                    .setOngoing(true)
                    .setSound(null)
// 设置通知的重要程度
                    .setPriority(Notification.PRIORITY_MAX);
            notification = builder.build();
        } else {
            // The new views reach the status bar only when the notification is passed to
            // notify or startForeground again.
            notification.contentIntent = pintent;
            normalViews = createNormalViews(ctx, musicBean, isPlaying);
            bigViews = createBigViews(ctx, musicBean, isPlaying);
            notification.contentView = normalViews;
            notification.bigContentView = bigViews;
        }

        return notification;
    }

    /**
     * Rewrites the cover, title and pause icon in the given views in place and leaves their click
     * intents alone. Nothing changes on screen until the notification is posted again.
     */
    public static void updateViews(Context ctx, RemoteViews remoteViews, MusicBean musicBean, boolean isPlaying) {
        remoteViews.setImageViewResource(R.id.img_cover, R.mipmap.ic_launcher);
        remoteViews.setTextViewText(R.id.tv_name, musicBean.getTitle() + "");
        remoteViews.setImageViewResource(R.id.img_pause, isPlaying ? R.drawable.ic_notification_pause_pressed : R.drawable.ic_notification_pause_normal);
    }

    public static void loadCover(Context ctx, RemoteViews remoteViews, MusicBean musicBean){
        // Nothing happens when the music has no covers. Only the first cover's image is used.
        if(StringUtils.isNotEmpty(musicBean.getCovers())){
            // On Samsung devices the cover comes from a locally cached file by URI. Other brands
            // load a bitmap on a background thread.
            if(Build.BRAND.equals("samsung")){
                try {
                    String url = musicBean.getCovers().get(0).getImage();
                    if(!TextUtils.isEmpty(url)){
                        String imgPath = AdvConfig.INSTANCE.getLocalPathIfCached(ctx, url, "musicIcon");
                        if(!TextUtils.isEmpty(imgPath)){
                            Uri uri = null;
                            if(Build.VERSION.SDK_INT >= 24){
                                uri = FileProvider.getUriForFile(ctx, ctx.getPackageName() + ".file.provider", new File(imgPath));
                            }else {
                                uri = Uri.fromFile(new File(imgPath));
                            }
                            remoteViews.setImageViewUri(R.id.img_cover,null);
                            remoteViews.setImageViewUri(R.id.img_cover,uri);
                        }else {
                            // If the cover is not cached yet, a download is queued and the cover
                            // stays as it is. A later call can then find the cached file.
                            ArrayList<String> sluList = new ArrayList<>(1);
                            sluList.add(url);
                            ResourceDownloadService.Companion.enqueueDownload(ctx, sluList, ResourceDownloadService.DOWNLOAD_NORMAL);
                        }
                    }
                } catch (Exception e) {
                    // Any failure in this branch is logged and swallowed, and the current cover
                    // stays.
                    e.printStackTrace();
                    Logger.e("mylog", "通知栏加载icon异常-----" + e);
                }
            }else {
                String url = StringUtils.isNotEmpty(musicBean.getCovers()) ? musicBean.getCovers().get(0).getImage() : "";
                if(TextUtils.isEmpty(url)){
                    return;
                }
                // The loader runs on a new thread. Its callback puts the bitmap into the views it
                // was given and reposts the cached notification, which shows the bitmap only if
                // those views belong to that notification. After unregister both fields are null,
                // so the repost is skipped.
                new Thread(() -> BitmapLoader.load(musicBean.getCovers().get(0).getImage(), ctx, bitmap -> {
                    try {
                        if(bitmap != null && !bitmap.isRecycled()){
                            remoteViews.setImageViewBitmap(R.id.img_cover,bitmap);
                            if(notification != null && notificationManager != null){
                                notificationManager.notify(NOTIFICATION_ID, notification);
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                })).start();
            }

        }
    }
}
