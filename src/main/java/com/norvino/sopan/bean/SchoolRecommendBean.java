package com.norvino.sopan.bean;

import java.util.List;

/** What a lesson page recommends: tests, music, albums and consultants. */
public class SchoolRecommendBean {
    public List<TestListBean> scaleList;
    public List<HomeMusicBean> musicList;
    public List<CmsAlbumBean> cmsAlbumList;
    public List<ConsultationListBean> doctorList;
}
