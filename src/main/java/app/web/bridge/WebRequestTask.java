/*
 * Request task whose path is the URL of a WebRequestEntity; the response is not parsed but wrapped
 * as text in a ResponseBean.
 */
package app.web.bridge;

import com.ixrorel.basic.bean.ResponseBean;
import com.norvino.sopan.bean.WebRequestEntity;
import com.norvino.sopan.ui.WebActivity;

import base.network.BaseRequestTask;

import java.io.Reader;

public class WebRequestTask extends BaseRequestTask<String> {

    public final WebActivity activity;
    public final WebRequestEntity entity;


    public WebRequestTask(WebActivity activity, WebRequestEntity entity) {
        this.activity = activity;
        this.entity = entity;
    }

    @Override
    public String getPath() {
        return entity.getUrl();
    }

    @Override
    public void onRequestResult(Reader reader) throws Exception {
        reader.toString();
        // Each result replaces responseBean with a new one whose result is always 1, whatever the
        // reader holds.
        responseBean = new ResponseBean<>();
        responseBean.result = 1;
        responseBean.data = this.print(reader);
    }
}
