/*
 * Covers user account calls: a profile lookup by form map, function counts, follow and unfollow,
 * app sharing, base CMS settings, consultant status and resume review status.
 */
package app.remote.api

import com.ixrorel.basic.bean.ResponseBean
import com.norvino.sopan.bean.ApplyStatusParser
import com.norvino.sopan.bean.SettingNumberBean
import com.norvino.sopan.bean.UniversityFeedNormalBean
import com.norvino.sopan.bean.UserFunctionBean
import com.zendemex.base.bean.MemberBean
import com.zendemex.base.bean.SimpleDataBean
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * follow and unFollow send the target as displayFollowId and each decodes an Int result.
 * getDoctorStatus returns SimpleDataBean, while getResumeExamineStatus uses ApplyStatusParser.
 * Calls without fields post empty bodies. A null result means the server sent no body, and HTTP
 * errors surface as HttpException.
 */
interface UserApi {
    /**
     * 查询用户信息
     */
    @FormUrlEncoded
    @POST("/user/profile/get")
    suspend fun getProfile(@FieldMap map: Map<String, String>): ResponseBean<MemberBean>?

    /**
     * 查询各类数量
     */
    @POST("/user/profile/functions")
    suspend fun getProfileFunctions(): ResponseBean<UserFunctionBean>?

    /**
     * 关注
     */
    @FormUrlEncoded
    @POST("/user/relation/follow")
    suspend fun follow(@Field("displayFollowId") displayFollowId: String): ResponseBean<Int>?

    /**
     * 取消关注
     */
    @FormUrlEncoded
    @POST("/user/relation/unFollow")
    suspend fun unFollow(@Field("displayFollowId") displayFollowId: String): ResponseBean<Int>?

    /**
     * 分享app
     */
    @POST("/zendemex/app/shareApp")
    suspend fun shareAPP(): ResponseBean<UniversityFeedNormalBean>?

    /**
     * 获取基础配置信息
     */
    @POST("/cms/app/getCmsInfo")
    suspend fun getCmsInfo(): ResponseBean<SettingNumberBean>?

    /**
     * 查询是否是咨询师
     */
    @POST("/zendemex/doctor/getDoctorStatus")
    suspend fun getDoctorStatus(): ResponseBean<SimpleDataBean>?

    /**
     * 查询个人认证申请状态
     */
    @POST("/zendemex/Consultant/getPersonalResumeExamineStatus")
    suspend fun getResumeExamineStatus(): ResponseBean<ApplyStatusParser>?

}
