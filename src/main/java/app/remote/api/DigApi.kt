/*
 * Sends like and unlike requests. Each call posts the caller's map as form fields to its own
 * interaction path and returns a nullable ResponseBean of Any.
 */
package app.remote.api

import com.ixrorel.basic.bean.ResponseBean
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface DigApi {
    /**
     * 点赞
     */
    @FormUrlEncoded
    @POST("/interaction/dig/dig")
    suspend fun dig(@FieldMap params: Map<String, String>): ResponseBean<Any>?

    /**
     * 取消点赞
     */
    @FormUrlEncoded
    @POST("/interaction/dig/unDig")
    suspend fun unDig(@FieldMap params: Map<String, String>): ResponseBean<Any>?
}
