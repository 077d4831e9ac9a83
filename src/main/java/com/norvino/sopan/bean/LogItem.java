/*
 * Plain record for one log line, with the source location split into class, method and line text,
 * and both times kept as longs.
 */
package com.norvino.sopan.bean;

/**
 * 一条应用日志：类型、标签、位置（类、方法、行）、内容、用户与附加信息；uploadTime 为 0 表示尚未上传
 */
public class LogItem {
    public int type;
    public String tag;
    public String className;
    public String method;
    public String line;
    public String msg;
    public String userId;
    public String extra;
    public long createTime;
    public long uploadTime;
}
