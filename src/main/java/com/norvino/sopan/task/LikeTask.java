/*
 * A request task for /like/addLike whose reply data is parsed as a String. The constructor sends
 * the business type as businessId, and the caller adds any other parameters with addParams.
 */
package com.norvino.sopan.task;

import com.google.gson.reflect.TypeToken;
import com.ixrorel.basic.bean.ResponseBean;
import com.zendemex.base.task.CmsAlbumTask;

/**
 * 点赞：contentId，business 为业务类型（70011 音乐，70007 课程）
 */
public class LikeTask extends CmsAlbumTask<String> {
    public static final String PATH = "/like/addLike";

    public LikeTask(String business) {
        super(PATH, new TypeToken<ResponseBean<String>>() {
        }.getType());
        addParams("businessId", business);
    }
}
