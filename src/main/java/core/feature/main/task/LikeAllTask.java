/*
 * Sends the like-all request to PATH with the given value as the businessId parameter, and parses
 * the answer as a ResponseBean of String.
 */
package core.feature.main.task;

import com.google.gson.reflect.TypeToken;
import com.ixrorel.basic.bean.ResponseBean;
import com.zendemex.base.task.CmsAlbumTask;

/**
 * 全部点赞：contentIds 以逗号分隔
 */
public class LikeAllTask extends CmsAlbumTask<String> {
    public static final String PATH = "/like/addAllLike";

    public LikeAllTask(String business) {
        super(PATH, new TypeToken<ResponseBean<String>>() {
        }.getType());
        addParams("businessId", business);
    }
}
