/*
 * Reads assessment-scale data: categories, popular items and news, a banner by type, a marquee
 * list, the status of one scale and the finished count.
 */
package app.remote.api

import com.ixrorel.basic.bean.ResponseBean
import com.norvino.sopan.bean.PopularAndNewsBean
import com.norvino.sopan.bean.PsyMarqueeBean
import com.norvino.sopan.bean.PsyTestBean
import com.norvino.sopan.bean.TestNumBean
import com.norvino.sopan.bean.TestStatusBean
import com.norvino.sopan.bean.TitleListData
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Only getScaleBanner and getScaleStatus carry a form field, type and scaleId. The other four post
 * an empty body, so they need no FormUrlEncoded. Because every return type is nullable, an empty
 * response comes back as null rather than an exception.
 */
interface ScaleApi {
    /**
     * 查询量表类型
     */
    @POST("/scale/getCategory")
    suspend fun getCategory(): ResponseBean<List<TitleListData>>?

    /**
     * 查询首页热门资讯
     */
    @POST("/scale/getPopularAndNews")
    suspend fun getPopularAndNews(): ResponseBean<PopularAndNewsBean>?

    /**
     * 测评banner
     */
    @FormUrlEncoded
    @POST("/scale/getScaleBanner")
    suspend fun getScaleBanner(@Field("type") type: String): ResponseBean<PsyTestBean>?

    /**
     * 获取登记跑马灯
     */
    @POST("/scale/getRunningLamp")
    suspend fun getRunningLamp(): ResponseBean<List<PsyMarqueeBean>>?

    /**
     * 查询测评状态
     */
    @FormUrlEncoded
    @POST("/scale/getStatus")
    suspend fun getScaleStatus(@Field("scaleId") scaleId: String): ResponseBean<TestStatusBean>?

    /**
     * 查询测量数量
     */
    @POST("/scale/finishNumber")
    suspend fun getFinishNumber(): ResponseBean<TestNumBean>?

}
