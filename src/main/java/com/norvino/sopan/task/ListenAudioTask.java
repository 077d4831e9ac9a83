/*
 * Asks /cms/album/getPlayUrl for a lesson's play address. The TypeToken makes the reply data parse
 * into a CourseAudioBean, and the caller adds the parameters.
 */
package com.norvino.sopan.task;

import com.google.gson.reflect.TypeToken;
import com.ixrorel.basic.bean.ResponseBean;
import com.norvino.sopan.bean.CourseAudioBean;
import com.zendemex.base.task.CmsAlbumTask;

/**
 * 课节的播放地址：contentId
 */
public class ListenAudioTask extends CmsAlbumTask<CourseAudioBean> {
    public static final String PATH = "/cms/album/getPlayUrl";

    public ListenAudioTask() {
        super(PATH, new TypeToken<ResponseBean<CourseAudioBean>>() {
        }.getType());
    }
}
