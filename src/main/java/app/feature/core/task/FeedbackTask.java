package app.feature.core.task;

import com.google.gson.reflect.TypeToken;
import com.ixrorel.basic.bean.ResponseBean;

import java.io.Reader;

import base.network.BaseRequestTask;

/** Sends a piece of feedback: the text, an optional picture link and a way to reach the user. */
public class FeedbackTask extends BaseRequestTask<Object> {

    public FeedbackTask(int businessId, String type, String contentId, String content, String imageUrl, String contact) {
        addParams("businessId", String.valueOf(businessId));
        addParams("type", type);
        addParams("contentId", contentId);
        addParams("content", content);
        addParams("imageUrl", imageUrl);
        addParams("contact", contact);
    }

    @Override
    public String getPath() {
        return "/app/feedback/add";
    }

    @Override
    public void onRequestResult(Reader reader) {
        responseBean = gson.fromJson(reader, new TypeToken<ResponseBean<Object>>() {
        }.getType());
    }
}
