/*
 * Requests the remote config from the path getPath returns; onRequestResult parses the answer
 * reader with the shared InternalTask Gson into a ResponseBean of RemoteEntity and stores it in
 * responseBean.
 */
package app.task

import base.network.BaseRequestTask
import com.google.gson.reflect.TypeToken
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.http.internal.InternalTask
import com.zendemex.base.bean.RemoteEntity
import java.io.Reader

/** The app's remote config, asked for at start. */
class IndexRequest : BaseRequestTask<RemoteEntity>() {

    override fun onRequestResult(reader: Reader?) {
        responseBean = InternalTask.gson.fromJson(reader, object : TypeToken<ResponseBean<RemoteEntity>>() {}.type)
    }

    override fun getPath(): String = "/app/config/getConfig"
}
