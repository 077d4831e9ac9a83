/*
 * Requests /share/getShareInfo and parses the reply data into a list of ShareInfoBean. The
 * anonymous TypeToken subclass keeps the nested List type available for parsing, and the caller
 * adds the ids.
 */
package com.norvino.sopan.task;

import com.google.gson.reflect.TypeToken;
import com.ixrorel.basic.bean.ResponseBean;
import com.zendemex.base.bean.ShareInfoBean;
import com.zendemex.base.task.CmsAlbumTask;

import java.util.List;

/**
 * 分享信息：按 businessId / contentId（或 momentId、groupId）取各平台的分享内容
 */
public class ShareInfoTask extends CmsAlbumTask<List<ShareInfoBean>> {
    public static final String PATH = "/share/getShareInfo";

    public ShareInfoTask() {
        super(PATH, new TypeToken<ResponseBean<List<ShareInfoBean>>>() {
        }.getType());
    }
}
