/*
 * The counterpart of LikeTask on /like/removeLike: it has the same String reply and sets
 * businessId from the constructor in the same way, and the caller adds the content.
 */
package com.norvino.sopan.task;

import com.google.gson.reflect.TypeToken;
import com.ixrorel.basic.bean.ResponseBean;
import com.zendemex.base.task.CmsAlbumTask;

/**
 * 取消点赞或订阅：contentId，business 为业务类型（70011 音乐点赞，70004 订阅）
 */
public class UnlikeTask extends CmsAlbumTask<String> {
    public static final String PATH = "/like/removeLike";

    public UnlikeTask(String business) {
        super(PATH, new TypeToken<ResponseBean<String>>() {
        }.getType());
        addParams("businessId", business);
    }
}
