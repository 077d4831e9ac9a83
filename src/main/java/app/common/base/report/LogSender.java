/*
 * Process-wide sender that posts one line of app state to the server's log-report path.
 * getInstance makes the single instance on its first call, and send builds the line and starts the
 * request.
 */
package app.common.base.report;

import android.content.Context;
import android.os.Build;

import com.google.gson.reflect.TypeToken;
import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.http.HttpTool;
import com.ixrorel.basic.http.Response;
import com.zendemex.base.dao.CurrentData;
import com.zendemex.base.task.CmsAlbumTask;

/** Reports the app's state, under a tag, to the API server's log endpoint. */
public class LogSender {
    private static LogSender instance;
    private final Context context;

    private LogSender(Context context) {
        this.context = context;
    }

    public static LogSender getInstance(Context context) {
        if (instance == null) {
            // The application context is stored rather than the caller's, so this long-lived
            // instance does not hold on to an activity.
            instance = new LogSender(context.getApplicationContext());
        }
        return instance;
    }

    public void send(String tag) {
        CmsAlbumTask<Object> task = new CmsAlbumTask<>("/app/report/log/send", new TypeToken<ResponseBean<Object>>() {
        }.getType());
        // The line reads like "[tag] <package> user=<id> device=<model> sdk=<level>".
        task.addParams("info", "[" + tag + "] " + context.getPackageName() + " user=" + CurrentData.getInstance().getUserId()
                + " device=" + Build.MODEL + " sdk=" + Build.VERSION.SDK_INT);
        // The result is ignored: onSuccess does nothing, and no failure handling is given here.
        HttpTool.start(task, new Response<Object>() {
            @Override
            public void onSuccess(Object data) {
            }
        });
    }
}
