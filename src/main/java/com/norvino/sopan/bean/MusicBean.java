/*
 * Describes one music track with ids, titles, covers, share texts, like count and state, a playing
 * flag, and three AudioUrl objects, one per quality, each wrapping a single audio address. Getters
 * expose the main fields, and setHasDig lets the like state change locally.
 */
package com.norvino.sopan.bean;

import com.zendemex.base.bean.ShareInfoBean;

import java.util.List;

/**
 * 音乐：三种音质的地址（superiorUrl 高品质，nondestructiveUrl 普通，mediaUrl 无损）
 */
public class MusicBean {
    public String musicId;
    public String title;
    public String subTitle;
    public String commonTags;
    public List<CoversBean> covers;
    public List<ShareInfoBean> shareInfo;
    /**
     * This is a boxed Integer, so it is null when absent, unlike the boolean flags below.
     */
    public Integer digCount;
    public boolean hasDig;
    public boolean playing;
    public AudioUrl superiorUrl;
    public AudioUrl nondestructiveUrl;
    public AudioUrl mediaUrl;

    public static class AudioUrl {
        public String audio;

        public String getAudio() {
            return audio;
        }
    }

    public String getMusicId() {
        return musicId;
    }

    public String getTitle() {
        return title;
    }

    public List<CoversBean> getCovers() {
        return covers;
    }

    public void setHasDig(boolean hasDig) {
        this.hasDig = hasDig;
    }

    public AudioUrl getSuperiorUrl() {
        return superiorUrl;
    }

    public AudioUrl getNondestructiveUrl() {
        return nondestructiveUrl;
    }

    public AudioUrl getMediaUrl() {
        return mediaUrl;
    }
}
