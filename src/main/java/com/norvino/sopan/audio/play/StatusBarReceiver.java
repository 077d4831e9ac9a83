/*
 * Forwards notification control broadcasts to PlayService. The intent's action string is matched
 * against the NEXT, LAST, PLAY_PAUSE and CLEAR_NOTIFICATION values and mapped to the matching
 * PlayService action; a null intent or an empty or unmatched action is dropped.
 */
package com.norvino.sopan.audio.play;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.common.Logger;

/***
 * 接收通知栏播放控制事件并转发给播放服务
 */
public class StatusBarReceiver extends BroadcastReceiver {


    public static final String STATUS_BAR_ACTION = "com.zendemex.health.STATUS_BAR_ACTIONS";//ACTION  唯一标致
    public static final String EXTRA_KEY = "extra";
    public static final String NEXT = "next";
    public static final String LAST = "last";
    public static final String PLAY_PAUSE = "play_pause";
    public static final String CLEAR_NOTIFICATION = "clear_noificaion";


    @Override
    public void onReceive(Context context, Intent intent) {

        if (null == intent || TextUtils.isEmpty(intent.getAction()))
            return;

        // The action itself carries the command here; EXTRA_KEY and STATUS_BAR_ACTION are not read
        // by this method.
        String key = intent.getAction();

        Logger.e("receiver--", "StatusBarReceiver  extra  " + key + "intent  " + intent.getAction());

        // 处理下一首播放 逻辑
        if (android.text.TextUtils.equals(key, NEXT)) {
            PlayService.sendAction(context, "me.wcy.music.ACTION_MEDIA_NEXT");  // 下一首
        }
        else if (android.text.TextUtils.equals(key, LAST))
            PlayService.sendAction(context, "me.wcy.music.ACTION_MEDIA_PREVIOUS");

        //播放暂停
        else if (android.text.TextUtils.equals(key, PLAY_PAUSE))
            PlayService.sendAction(context, "me.wcy.music.ACTION_MEDIA_PLAY_PAUSE");
        //关闭通知栏
        else if (android.text.TextUtils.equals(key, CLEAR_NOTIFICATION))
            PlayService.sendAction(context, "me.wcy.music.ACTION_MEDIA_CLEAR_NOTIFICATION");
    }

}
