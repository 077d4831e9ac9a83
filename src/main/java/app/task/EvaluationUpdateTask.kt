/*
 * Updates an existing comment and score. Its parsing is the same as in the create and delete
 * tasks, so only the endpoint that getPath returns differs among the three.
 */
package app.task

import base.network.BaseRequestTask
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.gson.GsonUtil
import com.google.gson.reflect.TypeToken
import java.io.Reader
import java.lang.reflect.Type

/**
 * 更新点评信息和评分
 */
class EvaluationUpdateTask : BaseRequestTask<Any?>() {


    public override fun onRequestResult(reader: Reader?) {
        val type: Type = object : TypeToken<ResponseBean<Any?>?>() {}.getType()
        responseBean = GsonUtil.createGson().fromJson(reader, type)
    }


    override fun getPath(): String {
        return "/interaction/score/updateCommentAndScore"
    }
}
