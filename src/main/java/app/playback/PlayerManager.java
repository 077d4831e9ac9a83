/*
 * A process-wide facade over the bound PlayService. It holds the playlist, a list of activities,
 * the service reference and a lazily built HTTP caching proxy. Its instance methods read and write
 * fields through getInstance(), so they act on the singleton's state. Playback calls do nothing
 * until setPlayService stores a service. play either calls the service directly, or parks the
 * callback in PlayCache under the course pack id and starts PlayService with a musicId extra.
 */
package app.playback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.norvino.sopan.MyApplication;
import com.norvino.sopan.audio.play.PlayService;
import com.norvino.sopan.bean.MusicBean;

import app.common.AppConfig;
import app.common.UrlUtils;
import app.main.core.media.player.PlayCache;

import com.danikula.videocache.HttpProxyCacheServer;
import com.danikula.videocache.file.FileNameGenerator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PlayerManager {

    public static PlayerManager instance;
    public final List<MusicBean> playlist = new ArrayList<>();
    /**
     * Activities kept here are closed together by finishAllActivities.
     */
    public final List<Activity> activities = new ArrayList<>();
    public PlayService playService;
    public Context context;
    public HttpProxyCacheServer proxyServer;


    /**
     * 关闭所有的Activity
     */
    public static void finishAllActivities() {
        List<Activity> activities = PlayerManager.getInstance().activities;
        // Walks from last to first and finishes only activities not already finishing, then clears
        // the list so finished activities are not kept.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }

    public static PlayerManager getInstance() {
        if (instance == null) {
            // The second null check under the lock stops two threads that both saw null from each
            // creating an instance.
            synchronized (PlayerManager.class) {
                if (instance == null) {
                    instance = new PlayerManager();
                }
            }
        }
        return instance;
    }

    public PlayerManager() {
    }

    public void setPlayService(PlayService playService) {
        PlayerManager.getInstance().playService = playService;
    }

    public Context getContext() {
        return PlayerManager.getInstance().context;
    }

    public boolean isPlayingCurrent() {
        // Returns false when no service is stored. Otherwise it returns true only when the service
        // reports that it is playing.
        if (!isServiceBound()) {
            return false;
        }
        String currentMid = getPlayService().getCurrentMusic().getMusicId();
        if (isServiceBound() && getPlayService().isPlaying() && currentMid.equals(getPlayService().getCurrentMusic().getMusicId())) {
            return true;
        } else {
            return false;
        }
    }


    public List<MusicBean> getPlaylist() {
        return PlayerManager.getInstance().playlist;
    }

    public PlayService getPlayService() {
        return PlayerManager.getInstance().playService;
    }

    public MusicBean getPlayingMusic() {
        // Returns null when paused or stopped. getCurrentMusic below returns the track whether or
        // not it is playing.
        if (isServiceBound() && getPlayService().isPlaying()) {
            return getPlayService().getCurrentMusic();
        } else {
            return null;
        }
    }

    public MusicBean getCurrentMusic() {
        if (isServiceBound()) {
            return getPlayService().getCurrentMusic();
        } else {
            return null;
        }
    }

    public HttpProxyCacheServer getProxy() {
        // Built on the first call and reused after that.
        if (PlayerManager.getInstance().proxyServer == null) {
            return PlayerManager.getInstance().proxyServer = createProxy();
        }
        return PlayerManager.getInstance().proxyServer;
    }

    private HttpProxyCacheServer createProxy() {
        // Files go under AppConfig's cachePath and are named by UrlUtils.toCacheName of each URL.
        return new HttpProxyCacheServer.Builder(MyApplication.getInstance())
                .cacheDirectory(new File(AppConfig.getInstance().cachePath))
                .fileNameGenerator(new CacheKeyGenerator())
                .build();
    }

    public static class CacheKeyGenerator implements FileNameGenerator {

        @Override
        public String generate(String url) {
            return UrlUtils.toCacheName(url);
        }
    }

    /**
     * 暂停音乐
     */
    public void pause() {
        if (isServiceBound())
            getPlayService().pausePlayback();
    }

    /**
     * 检查后台服务是否已经绑定
     */
    public boolean isServiceBound() {
        return getPlayService() != null;
    }

    /**
     * 继续播放音乐
     */
    public void resume() {
        if (isServiceBound()) {
            getPlayService().resume();
        }
    }


    public void clearPlaylist() {
        PlayerManager.getInstance().playlist.clear();
    }

    public void setPlaylist(List<MusicBean> list) {
        clearPlaylist();
        // clearPlaylist runs first, so the list ends up holding only the given songs. A null list
        // makes addAll throw NullPointerException.
        PlayerManager.getInstance().playlist.addAll(list);
    }

    public void setSinglePlaylist(MusicBean song) {
        clearPlaylist();
        PlayerManager.getInstance().playlist.add(song);
    }

    /**
     * 拖动播放调到 position 处
     */
    public void seekTo(int position) {
        if (isServiceBound()) {
            getPlayService().seekTo(position);
        }
    }


    /**
     * 播放某个音频
     */
    public void play(String musicId, Context context, String coursePackId, PlayerListener callback) {
        // An empty or null musicId returns at once without touching the service or PlayCache.
        if (TextUtils.isEmpty(musicId)) {
            return;
        }
        if (isServiceBound()) {
            // A callback is registered only when both the course pack id and the callback are
            // present. downloadMusic sees the bound service and calls addCallback.
            if (!TextUtils.isEmpty(coursePackId) && callback != null) {
                downloadMusic(coursePackId, callback);
            }
            getPlayService().playMusicById(musicId);
        } else {
            if (!TextUtils.isEmpty(coursePackId) && callback != null) {
                // Without a service, the callback waits in PlayCache under the course pack id, and
                // the track id reaches PlayService only as the musicId extra of the start intent.
                PlayCache.Companion.getInstance().add(coursePackId, callback);
            }
            Intent intent = new Intent(context, PlayService.class);
            intent.putExtra("musicId", musicId);
            context.startService(intent);
        }
    }

    public void playMusic(String coursePackId) {
        if (isServiceBound()) {
            // This only removes the callback for the given course pack id, and does nothing when
            // no service is bound.
            getPlayService().removeCallback(coursePackId);
        }
    }

    /**
     * 服务已绑定时直接注册回调，否则先暂存
     */
    public void downloadMusic(String coursePackId, PlayerListener callback) {
        if (isServiceBound()) {
            getPlayService().addCallback(coursePackId, callback);
        } else {
            // Only the parking path checks the arguments. The bound path passes an empty id or a
            // null callback straight to addCallback.
            if (!TextUtils.isEmpty(coursePackId) && callback != null) {
                PlayCache.Companion.getInstance().add(coursePackId, callback);
            }
        }
    }

}
