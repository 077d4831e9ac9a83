/*
 * Lists message groups, lists the groups of a user, and removes a group. removeGroup sends its
 * argument as the groupId form field.
 */
package app.remote.api

import com.ixrorel.basic.bean.ResponseBean
import com.norvino.sopan.bean.MessageGroupBean
import com.zendemex.base.bean.ResponsePageBean
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * getGroupList carries no fields, so it posts without form encoding and returns a page of
 * MessageGroupBean. getUserGroups returns a plain list instead.
 */
interface GroupApi {
    /**
     * 查询分组列表
     */
    @POST("/message/v2/message/getGroupList")
    suspend fun getGroupList(): ResponseBean<ResponsePageBean<MessageGroupBean>>?

    @FormUrlEncoded
    @POST("/im/user/removeGroup")
    suspend fun removeGroup(@Field("groupId") param: String): ResponseBean<Any>?

    @FormUrlEncoded
    @POST("/im/user/getUserGroups")
    suspend fun getUserGroups(@FieldMap map: Map<String, String>): ResponseBean<List<MessageGroupBean>>?
}
