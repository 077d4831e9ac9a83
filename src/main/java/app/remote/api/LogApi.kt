/*
 * Uploads a log by posting the given text as the single form field info.
 */
package app.remote.api

import com.ixrorel.basic.bean.ResponseBean
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface LogApi {

    /**
     * 上传日志
     */
    @FormUrlEncoded
    @POST("/app/report/log/send")
    suspend fun sendLog(@Field("info") info: String): ResponseBean<Any>?

}
