/*
 * Follows a user through the path below; the constructor gives the base task this path and a Gson
 * type whose data is an Integer.
 */
package app.task;

import com.google.gson.reflect.TypeToken;
import com.ixrorel.basic.bean.ResponseBean;
import com.zendemex.base.task.CmsAlbumTask;

/**
 * 关注用户：displayFollowId；返回新的关注状态（hasFlow）
 */
public class FollowTask extends CmsAlbumTask<Integer> {
    public static final String PATH = "/user/follow/addFollow";

    public FollowTask() {
        super(PATH, new TypeToken<ResponseBean<Integer>>() {
        }.getType());
    }
}
