/*
 * Loads video tabs and lists by GET, adding each map entry to the query string, and loads an area
 * filter by form POST.
 */
package app.remote.api

import com.ixrorel.basic.bean.ResponseBean
import com.norvino.sopan.data.bean.Card145Bean
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.base.bean.CommonPageBean
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

/**
 * getVideoListPage and getVideoList call the same videoList path with the same kind of query map.
 * The first leaves card data as Any, while the second types it as Card145Bean, so pick the call by
 * how the cards will be read.
 */
interface VideoApi {
    /**
     * get请求示例
     */
    @GET("/cms/video/getVideoTab")
    suspend fun getVideoTab(@QueryMap queryMap: Map<String, String>): ResponseBean<CommonPageBean<CommonCardBean<Any>>>?
    /**
     * get请求带返回分页数据
     */
    @GET("/cms/video/videoList")
    suspend fun getVideoListPage(@QueryMap queryMap: Map<String, String>): ResponseBean<CommonPageBean<CommonCardBean<Any>>>?

    /**
     * post请求示例
     */
    @FormUrlEncoded
    @POST("/zendemex/consulting/getAreaFilter")
    suspend fun getAreaFilter(@FieldMap params: Map<String, String>): ResponseBean<CommonPageBean<CommonCardBean<Any>>>?

    /**
     * get请求示例
     */
    @GET("/cms/video/videoList")
    suspend fun getVideoList(@QueryMap queryMap: Map<String, String>): ResponseBean<CommonPageBean<CommonCardBean<Card145Bean>>>?
}
