/*
 * Builds a CMS request to the action-add path whose answer is read as a string, sending the
 * constructor's argument under the key businessType.
 */
package app.main.core.task;

import com.google.gson.reflect.TypeToken;
import com.ixrorel.basic.bean.ResponseBean;
import com.zendemex.base.task.CmsAlbumTask;

/**
 * 记下用户对一条内容的动作：businessType 70001 点赞，70002 收藏，70003 浏览记录；contentId
 */
public class ActionAddTask extends CmsAlbumTask<String> {

    public ActionAddTask(String businessId) {
        super("/interaction/action/add", new TypeToken<ResponseBean<String>>() {
        }.getType());
        addParams("businessType", businessId);
    }
}
