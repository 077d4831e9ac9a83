/*
 * Reads the unread count from the path getPath gives; onRequestResult parses the answer with the
 * shared InternalTask Gson into a ResponseBean of Int and keeps it in responseBean.
 */
package app.task

import base.network.BaseRequestTask
import com.google.gson.reflect.TypeToken
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.http.internal.InternalTask
import java.io.Reader

/** How many messages the user has not read. */
class UnreadCountRequest : BaseRequestTask<Int>() {

    override fun onRequestResult(reader: Reader?) {
        responseBean = InternalTask.gson.fromJson(reader, object : TypeToken<ResponseBean<Int>>() {}.type)
    }

    override fun getPath(): String = "/im/user/getUnreadCount"
}
