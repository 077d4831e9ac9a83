package com.norvino.sopan.bean;

import com.zendemex.base.bean.ShareInfoBean;

import java.util.List;

/** How a scale page is shared (GET_SHARE_INFO): a picture and the platforms' texts. */
public class ScaleShareBean {
    public String sharePic;
    public List<ShareInfoBean> shareInfo;
    public String scaleId;
    public String title;

    public String getSharePic() {
        return sharePic;
    }

    public List<ShareInfoBean> getShareInfo() {
        return shareInfo;
    }

    public String getScaleId() {
        return scaleId;
    }

    public String getTitle() {
        return title;
    }
}
