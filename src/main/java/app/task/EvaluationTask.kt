/*
 * Creates a comment together with its score. The task adds no params itself, and Gson parses the
 * reply into responseBean, leaving the data field untyped as Any?.
 */
package app.task

import base.network.BaseRequestTask
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.gson.GsonUtil
import com.google.gson.reflect.TypeToken
import java.io.Reader
import java.lang.reflect.Type

/**
 * 创建点评信息和评分
 */
class EvaluationTask : BaseRequestTask<Any?>() {


    public override fun onRequestResult(reader: Reader?) {
        val type: Type = object : TypeToken<ResponseBean<Any?>?>() {}.getType()
        responseBean = GsonUtil.createGson().fromJson(reader, type)
    }


    override fun getPath(): String {
        return "/interaction/score/createCommentAndScore"
    }
}
