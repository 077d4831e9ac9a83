/*
 * A request task that does nothing when run: its start, result and end callbacks have empty bodies
 * and getPath returns null, so it only carries the WebActivity given to its constructor.
 */
package app.web.bridge;

import com.ixrorel.basic.http.NameValuePair;
import com.ixrorel.basic.http.internal.InternalTask;
import com.norvino.sopan.ui.WebActivity;

import java.io.Reader;
import java.util.List;

public class EmptyWebTask extends InternalTask<String> {
    public final WebActivity activity;

    public EmptyWebTask(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStartRequest() {

    }

    @Override
    public String getPath() {
        return null;
    }

    @Override
    public void onRequestResult(Reader reader) {

    }

    @Override
    public void onEndRequest(List<NameValuePair> requestParams, List<NameValuePair> resultParams) {

    }
}
