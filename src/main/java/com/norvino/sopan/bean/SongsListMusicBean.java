/*
 * Groups three MusicBean lists, each item with full track data, for one song-list response.
 */
package com.norvino.sopan.bean;

import java.util.List;

/**
 * 歌单：nowList 当前列表，likeList 喜欢，latelyList 最近收听
 */
public class SongsListMusicBean {
    public List<MusicBean> nowList;
    public List<MusicBean> likeList;
    public List<MusicBean> latelyList;
}
