/*
 * Declares Retrofit suspend calls for complaint types, complaint lookup and submission, plus song
 * list, IM custom config and FAQ detail fetches. Each path starts with a slash, so Retrofit
 * resolves it from the host root of the base URL. Each call returns a nullable ResponseBean
 * wrapper.
 */
package app.remote.api

import com.ixrorel.basic.bean.ResponseBean
import com.norvino.sopan.bean.ImCustomBean
import com.norvino.sopan.bean.ReportItemBean
import com.norvino.sopan.bean.SongsListMusicBean
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.base.bean.CommonPageBean
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Calls that take a Field or FieldMap are form-encoded. getComplainType has no fields, so it posts
 * an empty body and needs no FormUrlEncoded.
 */
interface ComplaintApi {

    /**
     * 投诉列表
     */
    @POST("/zendemex/complain/getComplainType")
    suspend fun getComplainType(): ResponseBean<List<ReportItemBean>>?

    /**
     * 查询投诉结果
     */
    @FormUrlEncoded
    @POST("/zendemex/complain/getComplain")
    suspend fun getComplain(@Field("complainEventId") complainEventId: String): ResponseBean<Int>?


    @FormUrlEncoded
    @POST("/zendemex/music/songList")
    suspend fun getSongList(@FieldMap params: Map<String, String>): ResponseBean<SongsListMusicBean>?

    @FormUrlEncoded
    @POST("/im/custom/getImCustom")
    suspend fun getImCustom(@Field("customType") customType: String): ResponseBean<ImCustomBean>?

    //获取faq详情
    @FormUrlEncoded
    @POST("/zendemex/faq/getById")
    suspend fun getFaqById(@FieldMap params: Map<String, String>): ResponseBean<CommonPageBean<CommonCardBean<Any>>>?

    //提交投诉
    @FormUrlEncoded
    @POST("/zendemex/complain/saveComplain")
    suspend fun saveComplain(@FieldMap params: Map<String, String>): ResponseBean<Any>?

}
