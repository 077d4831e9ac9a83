/*
 * Loads the home feed: the home page VO group, paged content selected by form fields, and the
 * appointment notice.
 */
package app.remote.api

import com.ixrorel.basic.bean.ResponseBean
import com.norvino.sopan.bean.HomeBean
import com.norvino.sopan.bean.HomeOrderNotice
import com.norvino.sopan.bean.UniversityFeedBean
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * getMyAppointmentNotice posts to the same path as HomeApi.getMyAppointment and decodes the same
 * HomeOrderNotice, so the two calls return the same data.
 */
interface HomeFeedApi {

    /**
     * 首页vo组
     */
    @POST("/zendemex/app/HomePageVo")
    suspend fun getHomePageVo(): ResponseBean<HomeBean>?

    /**
     * 分页查询内容列表
     */
    @FormUrlEncoded
    @POST("/zendemex/app/contentListByPage")
    suspend fun getContentListByPage(@FieldMap map: Map<String, String>): ResponseBean<UniversityFeedBean>?

    /**
     * 获取我的预约
     */
    @POST("/zendemex/app/getMyAppointment")
    suspend fun getMyAppointmentNotice(): ResponseBean<HomeOrderNotice>?

}
