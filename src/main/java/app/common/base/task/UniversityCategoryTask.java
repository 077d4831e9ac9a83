/*
 * Request for the content category list; its TypeToken gives the response type as a ResponseBean
 * around a list of UniversityCategoryBean.
 */
package app.common.base.task;

import com.google.gson.reflect.TypeToken;
import com.ixrorel.basic.bean.ResponseBean;
import com.norvino.sopan.bean.UniversityCategoryBean;

import java.util.List;
import com.zendemex.base.task.CmsAlbumTask;

/**
 * 资讯分类
 */
public class UniversityCategoryTask extends CmsAlbumTask<List<UniversityCategoryBean>> {

    public UniversityCategoryTask() {
        super("/cms/app/contentCategoryList", new TypeToken<ResponseBean<List<UniversityCategoryBean>>>() {
        }.getType());
    }
}
