/*
 * Sends the unlike-all request to PATH with the given value as the businessId parameter, and
 * parses the answer as a ResponseBean of String.
 */
package core.feature.main.task;

import com.google.gson.reflect.TypeToken;
import com.ixrorel.basic.bean.ResponseBean;
import com.zendemex.base.task.CmsAlbumTask;

/**
 * 全部取消点赞或订阅：contentIds 以逗号分隔
 */
public class UnlikeAllTask extends CmsAlbumTask<String> {
    public static final String PATH = "/like/removeAllLike";

    public UnlikeAllTask(String business) {
        super(PATH, new TypeToken<ResponseBean<String>>() {
        }.getType());
        addParams("businessId", business);
    }
}
