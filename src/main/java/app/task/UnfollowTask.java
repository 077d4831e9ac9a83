/*
 * Unfollows a user through the path below; as in the follow task, the constructor passes this path
 * and a Gson type whose data is an Integer.
 */
package app.task;

import com.google.gson.reflect.TypeToken;
import com.ixrorel.basic.bean.ResponseBean;
import com.zendemex.base.task.CmsAlbumTask;

/**
 * 取消关注用户：displayFollowId；返回新的关注状态（hasFlow）
 */
public class UnfollowTask extends CmsAlbumTask<Integer> {
    public static final String PATH = "/user/follow/cancelFollow";

    public UnfollowTask() {
        super(PATH, new TypeToken<ResponseBean<Integer>>() {
        }.getType());
    }
}
