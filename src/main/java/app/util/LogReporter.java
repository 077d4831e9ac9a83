/*
 * Holds app log items in memory behind one shared instance. createLogItem builds an item stamped
 * with the current time but does not store it; report appends it, and getLogs filters the items by
 * upload state.
 */
package app.util;

import com.norvino.sopan.bean.LogItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 进程内的应用日志：report 记下一条，getLogs 取出已上传或未上传的那些
 */
public class LogReporter {

    private static final LogReporter instance = new LogReporter();

    private final List<LogItem> logs = new ArrayList<>();

    public static LogReporter getInstance() {
        return instance;
    }

    public LogItem createLogItem(int type, String tag, String className, String method, String line,
                                 String msg, String userId, String extra) {
        LogItem item = new LogItem();
        item.type = type;
        item.tag = tag;
        item.className = className;
        item.method = method;
        item.line = line;
        item.msg = msg;
        item.userId = userId;
        item.extra = extra;
        item.createTime = System.currentTimeMillis();
        return item;
    }

    public synchronized void report(LogItem item) {
        logs.add(item);
    }

    /**
     * uploaded true gives the logs already uploaded, false the ones still waiting.
     */
    public synchronized List<LogItem> getLogs(boolean uploaded) {
        // A new list is returned, filled while the lock is held.
        List<LogItem> result = new ArrayList<>();
        for (LogItem item : logs) {
            // An item counts as uploaded once its uploadTime is non-zero, so an item never stamped
            // matches only when uploaded is false.
            if ((item.uploadTime != 0) == uploaded) {
                result.add(item);
            }
        }
        return result;
    }
}
