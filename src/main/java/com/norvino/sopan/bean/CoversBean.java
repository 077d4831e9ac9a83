/*
 * A read-only holder of both forms of a cover; callers choose getImage() or getImages().
 */
package com.norvino.sopan.bean;

import com.zendemex.base.bean.CoverBean;

/**
 * 封面：image 为图片地址，images 为各尺寸图片
 */
public class CoversBean {
    public String image;
    public CoverBean images;

    public String getImage() {
        return image;
    }

    public CoverBean getImages() {
        return images;
    }
}
