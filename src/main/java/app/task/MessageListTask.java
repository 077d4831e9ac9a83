/*
 * Fetches a page of messages from the path getPath gives; onRequestResult parses the answer reader
 * with the inherited Gson into a ResponseBean that wraps a ResponseDataBean of MessageDetailBean,
 * and stores it in responseBean.
 */
package app.task;

import com.google.gson.reflect.TypeToken;
import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.bean.ResponseDataBean;
import com.norvino.sopan.bean.MessageDetailBean;

import java.io.Reader;

import base.network.BaseRequestTask;

/** One page of my messages of a kind (params msgType, page, limit). */
public class MessageListTask extends BaseRequestTask<ResponseDataBean<MessageDetailBean>> {
    @Override
    public String getPath() {
        return "/im/message/getMessageList";
    }

    @Override
    public void onRequestResult(Reader reader) {
        responseBean = gson.fromJson(reader, new TypeToken<ResponseBean<ResponseDataBean<MessageDetailBean>>>() {
        }.getType());
    }
}
