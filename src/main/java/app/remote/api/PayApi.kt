/*
 * Drives payment for orders. It fetches pay details, pays, cancels and checks album pay status
 * from caller-built form maps, and it also fetches a pay-success card list.
 */
package app.remote.api

import com.ixrorel.basic.bean.ResponseBean
import com.norvino.sopan.bean.CheckPayResultBean
import com.norvino.sopan.bean.PayInfoBean
import com.norvino.sopan.bean.PickWineEntity
import com.zendemex.base.bean.CommonCardBean
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * getPaySuccess posts an empty body and decodes a list of generic cards. checkAlbumPayStatus posts
 * under consultOrder, while the other calls use doctorOrder.
 */
interface PayApi {
    /**
     * 支付成功
     */
    @POST("/zendemex/doctorOrder/paySuccess")
    suspend fun getPaySuccess(): ResponseBean<List<CommonCardBean<Any>>>?

    /**
     * 获取支付信息
     */
    @FormUrlEncoded
    @POST("/zendemex/doctorOrder/getMyPayDetails")
    suspend fun getPayDetails(@FieldMap params: Map<String, String>): ResponseBean<PayInfoBean>?

    @FormUrlEncoded
    @POST("/zendemex/doctorOrder/doPay")
    suspend fun doPay(@FieldMap map: Map<String, String>): ResponseBean<PickWineEntity>?

    /**
     * 取消支付
     */
    @FormUrlEncoded
    @POST("/zendemex/doctorOrder/cancelPay")
    suspend fun cancelPay(@FieldMap map: Map<String, String>): ResponseBean<Any>?

    /**
     * 查看支专辑支付状态
     */
    @FormUrlEncoded
    @POST("/zendemex/consultOrder/checkAlbumPayStatus")
    suspend fun checkAlbumPayStatus(@FieldMap map: Map<String, String>): ResponseBean<CheckPayResultBean>?
}
