/*
 * Sends a report to the album endpoint and adds no params itself. Like the evaluation tasks, it
 * stores a reply with untyped data in responseBean.
 */
package app.task

import base.network.BaseRequestTask
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.gson.GsonUtil
import com.google.gson.reflect.TypeToken
import java.io.Reader
import java.lang.reflect.Type

/**
 * 上传视频进度
 */
class UploadVideoProgressTask : BaseRequestTask<Any?>() {

    public override fun onRequestResult(reader: Reader?) {
        val type: Type = object : TypeToken<ResponseBean<Any?>?>() {}.getType()
        responseBean = GsonUtil.createGson().fromJson(reader, type)
    }


    override fun getPath(): String {
        return "/cms/album/reportAlbum"
    }
}
