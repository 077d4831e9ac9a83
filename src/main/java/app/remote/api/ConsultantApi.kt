/*
 * Declares the Retrofit calls for the consultant side: saving and reading a personal resume and
 * its draft, consultant home, content, reviews, calendar and service lists, service order creation
 * and reset, consultant lists, long-service discounts, home banners, order detail and coupons.
 * Map-based calls send every map entry as a form field, while the doctorId calls send only that
 * one field. The declared nullable returns let Retrofit hand back null for an empty body instead
 * of throwing, while a non-2xx status still raises HttpException.
 */
package app.remote.api

import com.google.gson.JsonObject
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.http.oss.OssBean
import com.norvino.sopan.bean.ConsultCalendarBean
import com.norvino.sopan.bean.ConsultOrderBean
import com.norvino.sopan.bean.ConsultProtectBean
import com.norvino.sopan.bean.ConsultServiceBean
import com.norvino.sopan.bean.ConsultantEvaluateBean
import com.norvino.sopan.bean.ConsultantHomeBean
import com.norvino.sopan.bean.ConsultantSimpleBean
import com.norvino.sopan.bean.ConsultationHomeBean
import com.norvino.sopan.bean.ConsultationListBean
import com.norvino.sopan.bean.CouponBean
import com.norvino.sopan.bean.LongServiceDiscountBean
import com.norvino.sopan.bean.MyConsultDetailBean
import com.norvino.sopan.bean.PayCouponBean
import com.norvino.sopan.bean.ServiceItemBean
import com.norvino.sopan.bean.UniversityFeedBean
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.base.bean.CommonPageBean
import com.zendemex.base.bean.ResponsePageBean
import com.zendemex.ws.bean.DrConsultInfoBean
import okhttp3.MultipartBody
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap

/**
 * getUploadConfig is the only multipart call here: each PartMap entry becomes a named part, and
 * the file Part carries its own name and headers, so its annotation names none. getPersonalResume
 * returns a raw Gson JsonObject, leaving field parsing to the caller. getDoctorConsultList and
 * getConsultantList hit different paths and decode different page shapes, CommonPageBean of cards
 * versus ResponsePageBean of ConsultationListBean, so they are not interchangeable. The two banner
 * calls share ConsultationHomeBean as their result type.
 */
interface ConsultantApi {
    /**
     * 保存个人信息接口
     *
     */
    @FormUrlEncoded
    @POST("/zendemex/Consultant/savePersonalResume")
    suspend fun savePersonalResume(@FieldMap body: Map<String, String>): ResponseBean<Any>?

    /**
     * 个人简历
     */
    @POST("/zendemex/Consultant/getPersonalResume")
    suspend fun getPersonalResume(): ResponseBean<JsonObject>?

    /**
     * 保存草稿
     */
    @FormUrlEncoded
    @POST("/zendemex/Consultant/savePersonalResumeDraft")
    suspend fun savePersonalResumeDraft(@FieldMap body: Map<String, String>): ResponseBean<Any>?

    /**
     * 咨询师信息
     */
    @POST("/zendemex/Consultant/getDoctorConsultInfo")
    suspend fun getDoctorConsultInfo(): ResponseBean<DrConsultInfoBean>?

    /**
     * 获取上传配置
     */
    @Multipart
    @POST("/upload/getUploadConfig")
    suspend fun getUploadConfig(@PartMap params: Map<String, String>, @Part file: MultipartBody.Part): ResponseBean<OssBean>?

    /**
     * 获取咨询师主页信息
     */
    @FormUrlEncoded
    @POST("/zendemex/consulting/getConsultantDetails")
    suspend fun getConsultantDetails(@Field("doctorId") doctorId: String): ResponseBean<ConsultantHomeBean>?

    /**
     * 课程详情
     */
    @FormUrlEncoded
    @POST("/zendemex/consulting/getConsultantContent")
    suspend fun getConsultantContent(@FieldMap map: Map<String, String>): ResponseBean<UniversityFeedBean>?

    /**
     * 评价列表
     */
    @FormUrlEncoded
    @POST("/interaction/score/getScoreCommentReceiverList")
    suspend fun getScoreCommentReceiverList(@FieldMap map: Map<String, String>): ResponseBean<ResponsePageBean<ConsultantEvaluateBean>>?

    /**
     * 咨询师日历
     */
    @FormUrlEncoded
    @POST("/zendemex/Consultant/doctorUser/getAppServiceCalendar")
    suspend fun getAppServiceCalendar(@FieldMap params: Map<String, String>): ResponseBean<List<ConsultCalendarBean>>?

    /**
     * 服务项目
     */
    @FormUrlEncoded
    @POST("/zendemex/Consultant/doctorUser/getServiceInfo")
    suspend fun getServiceInfo(@FieldMap params: Map<String, String>): ResponseBean<List<ServiceItemBean>>?

    /**
     * 咨询师服务列表
     */
    @FormUrlEncoded
    @POST("/zendemex/Consultant/doctorUser/getConsultantServiceList")
    suspend fun getConsultantServiceList(@Field("doctorId") doctorId: String): ResponseBean<List<ConsultServiceBean>>?

    /**
     * 创建服务订单
     */
    @FormUrlEncoded
    @POST("/zendemex/doctorOrder/createServiceOrder")
    suspend fun createServiceOrder(@FieldMap params: Map<String, String>): ResponseBean<ConsultOrderBean>?

    /**
     * 保护期咨询师
     */
    @FormUrlEncoded
    @POST("/zendemex/Consultant/doctorUser/getAdInfo")
    suspend fun getAdInfo(@Field("doctorId") doctorId: String): ResponseBean<ConsultProtectBean>?

    /**
     * 重置我的服务订单
     */
    @FormUrlEncoded
    @POST("/zendemex/doctorOrder/reSetMyServiceOrder")
    suspend fun resetMyServiceOrder(@FieldMap params: Map<String, String>): ResponseBean<Any>?

    /**
     * 咨询师列表信息
     */
    @FormUrlEncoded
    @POST("/zendemex/consulting/getConsultants")
    suspend fun getDoctorConsultList(@FieldMap params: Map<String, String>): ResponseBean<CommonPageBean<CommonCardBean<Any>>>?


    /**
     * 查询咨询师列表
     */
    @FormUrlEncoded
    @POST("/zendemex/consulting/getConsultantList")
    suspend fun getConsultantList(@FieldMap params: Map<String, String>): ResponseBean<ResponsePageBean<ConsultationListBean>>?

    /**
     * 长期服务折扣
     */
    @FormUrlEncoded
    @POST("/zendemex/Consultant/doctorUser/getLongServiceInfo")
    suspend fun getLongServiceInfo(@FieldMap params: Map<String, String>): ResponseBean<LongServiceDiscountBean>?

    /**
     * 删除不可预约日期
     */
    @FormUrlEncoded
    @POST("/zendemex/Consultant/deleteServiceTime")
    suspend fun deleteServiceTime(@FieldMap params: Map<String, String>): ResponseBean<Any>?

    /**
     * 查询咨询师简况
     */
    @FormUrlEncoded
    @POST("/zendemex/consulting/getDoctorInfo")
    suspend fun getDoctorInfo(@Field("doctorId") doctorId: String): ResponseBean<ConsultantSimpleBean>?

    /**
     * 咨询首页顶部banner
     */
    @POST("/zendemex/consulting/consultingHomeFocus")
    suspend fun getConsultingHomeFocus(): ResponseBean<ConsultationHomeBean>?

    /**
     * 交友首页顶部banner
     */
    @POST("/zendemex/talk/talkHomeFocus")
    suspend fun getTalkHomeFocus(): ResponseBean<ConsultationHomeBean>?

    /**
     * 查询服务订单详情
     */
    @FormUrlEncoded
    @POST("/zendemex/doctorOrder/getMyConsultOrderDetail")
    suspend fun getMyConsultOrderDetail(@FieldMap params: Map<String, String>): ResponseBean<MyConsultDetailBean>?


    /**
     * 查询订单可用优惠券
     */
    @FormUrlEncoded
    @POST("/coupon/getAvailableCoupons")
    suspend fun getAvailableCoupons(@FieldMap params: Map<String, String>): ResponseBean<List<CouponBean>>?


    /**
     * 咨询师订单优惠列表
     */
    @FormUrlEncoded
    @POST("/coupon/getProductionCoupons")
    suspend fun getProductionCoupons(@FieldMap params: Map<String, String>): ResponseBean<PayCouponBean>?


}
