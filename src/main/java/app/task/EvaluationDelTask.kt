/*
 * Deletes a comment and its score. The task adds no params itself and stores the parsed reply in
 * responseBean.
 */
package app.task

import base.network.BaseRequestTask
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.gson.GsonUtil
import com.google.gson.reflect.TypeToken
import java.io.Reader
import java.lang.reflect.Type

/**
 * 删除评论
 */
class EvaluationDelTask : BaseRequestTask<Any?>() {


    public override fun onRequestResult(reader: Reader?) {
        // Because the data type is Any?, Gson fills that field with plain maps, lists or
        // primitives.
        val type: Type = object : TypeToken<ResponseBean<Any?>?>() {}.getType()
        responseBean = GsonUtil.createGson().fromJson(reader, type)
    }


    override fun getPath(): String {
        return "/interaction/score/deleteCommentAndScore"
    }
}
