/*
 * Requests completion words from a fixed path. The base task hands the response to
 * onRequestResult, which parses it with gson into the inherited responseBean.
 */
package common.app.core.task;

import com.google.gson.reflect.TypeToken;
import com.ixrorel.basic.bean.ResponseBean;

import java.io.Reader;
import java.util.List;

import base.network.BaseRequestTask;

/** Words that complete what the user is typing (param keyword). */
public class SearchAssociateTask extends BaseRequestTask<List<String>> {
    @Override
    public String getPath() {
        return "/zendemex/app/searchAssociate";
    }

    @Override
    public void onRequestResult(Reader reader) {
        // The anonymous TypeToken subclass keeps the generic type, so gson builds a List of String
        // inside the ResponseBean rather than untyped maps.
        responseBean = gson.fromJson(reader, new TypeToken<ResponseBean<List<String>>>() {
        }.getType());
    }
}
