/*
 * Deletes messages through BaseRequestTask rather than a CMS task: getPath names the endpoint, and
 * onRequestResult parses the reply with the shared gson into responseBean.
 */
package app.task;

import com.google.gson.reflect.TypeToken;
import com.ixrorel.basic.bean.ResponseBean;

import java.io.Reader;

import base.network.BaseRequestTask;

/** Deletes all my messages of a kind (param msgType). */
public class DeleteMessageTask extends BaseRequestTask<ResponseBean<Object>> {
    @Override
    public String getPath() {
        return "/im/message/deleteMessage";
    }

    @Override
    public void onRequestResult(Reader reader) {
        // The type token nests ResponseBean twice to match the task's own type argument,
        // ResponseBean<Object>.
        responseBean = gson.fromJson(reader, new TypeToken<ResponseBean<ResponseBean<Object>>>() {
        }.getType());
    }
}
