/*
 * Fetches home screen data: the home page, a new-message check by roleType, paged article cards, a
 * version check, remote config, the user's appointment and a popup advert. Only getNewMessage and
 * getContentList send form fields; the rest post an empty body.
 */
package app.remote.api

import com.ixrorel.basic.bean.ResponseBean
import com.norvino.sopan.bean.CheckVersionBean
import com.norvino.sopan.bean.HomeOrderNotice
import com.norvino.sopan.bean.HomePageBean
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.base.bean.CommonPageBean
import com.zendemex.base.bean.RemoteEntity
import com.zendemex.base.bean.SimpleDataBean
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * getConfig and getPopupAdvert hit different paths but both decode into RemoteEntity.
 * getMyAppointment shares its path and result type with getMyAppointmentNotice in HomeFeedApi.
 */
interface HomeApi {
    /**
     * 获取首页
     */
    @POST("/zendemex/app/getModifiedHomePage")
    suspend fun getModifiedHomePage(): ResponseBean<HomePageBean>?

    /**
     * 查询聊天消息是否有新的消息
     */
    @FormUrlEncoded
    @POST("/im/user/queryNewMessage")
    suspend fun getNewMessage(@Field("roleType") roleType: String): ResponseBean<SimpleDataBean>?

    /**
     * 查询文章列表
     */
    @FormUrlEncoded
    @POST("/zendemex/app/contentList")
    suspend fun getContentList(@FieldMap map: Map<String, String>): ResponseBean<CommonPageBean<CommonCardBean<Any>>>?


    /**
     * 版本检测
     */
    @POST("/app/version/checkVersion")
    suspend fun checkVersion(): ResponseBean<CheckVersionBean>?

    /**
     * 服务配置查询
     */
    @POST("/app/config/getConfig")
    suspend fun getConfig(): ResponseBean<RemoteEntity>?

    /**
     * 获取我的预约
     */
    @POST("/zendemex/app/getMyAppointment")
    suspend fun getMyAppointment(): ResponseBean<HomeOrderNotice>?

    /**
     * 获取首页广告
     */
    @POST("/app/config/getPopupAdvert")
    suspend fun getPopupAdvert(): ResponseBean<RemoteEntity>?

}
