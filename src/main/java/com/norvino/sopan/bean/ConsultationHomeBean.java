package com.norvino.sopan.bean;

import java.util.List;

/**
 * The consult home: banner (focus), navigation items (nav) and list tabs (recommend).
 */
public class ConsultationHomeBean {
    public List<BannerSchoolBean> focus;
    public List<NavBean> nav;
    public List<RecommendBean> recommend;
}
