/*
 * Posts a sign-in to the path getPath gives: setParams adds code and type, and onRequestResult
 * parses the answer with the shared InternalTask Gson into a ResponseBean of WxTransBean, kept in
 * responseBean.
 */
package app.task

import base.network.BaseRequestTask
import com.google.gson.reflect.TypeToken
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.http.internal.InternalTask
import com.norvino.sopan.bean.WxTransBean
import java.io.Reader

/** Signs in with a WeChat code (type "1") or a mobile number (other types). */
class WxLoginRequest : BaseRequestTask<WxTransBean>() {

    fun setParams(code: String?, type: String) {
        addParams("code", code)
        addParams("type", type)
    }

    override fun onRequestResult(reader: Reader?) {
        responseBean = InternalTask.gson.fromJson(reader, object : TypeToken<ResponseBean<WxTransBean>>() {}.type)
    }

    override fun getPath(): String = "/user/login/wxLogin"
}
