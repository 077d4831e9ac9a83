/*
 * Fetches the scale banner as a single PsyTestBean inside a ResponseBean. Unlike the other tasks
 * here, it parses with InternalTask.gson rather than GsonUtil.createGson().
 */
package app.task

import base.network.BaseRequestTask
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.http.internal.InternalTask
import com.google.gson.reflect.TypeToken
import com.norvino.sopan.bean.PsyTestBean
import java.io.Reader
import java.lang.reflect.Type

class PsyBannerTask : BaseRequestTask<PsyTestBean>() {

    public override fun onRequestResult(reader: Reader?) {
        val type: Type = object : TypeToken<ResponseBean<PsyTestBean>>() {}.getType()
        responseBean = InternalTask.gson.fromJson(reader, type)
    }


    override fun getPath(): String {
        return "/scale/getScaleBanner"
    }
}
