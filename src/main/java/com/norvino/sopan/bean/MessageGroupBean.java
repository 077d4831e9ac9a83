package com.norvino.sopan.bean;

/**
 * A row of the messages tab: a system group (businessId 1 system, 3 likes, 5/6 comments, 12
 * notices) or an IM group (msgType 2000).
 */
public class MessageGroupBean {
    public String groupId;
    public String businessId;
    public int msgType;
    public String icon;
    public String name;
    public String content;
    public long time;
    public int noReadNum;

    public String getGroupId() {
        return groupId;
    }

    public String getBusinessId() {
        return businessId;
    }

    public int getMsgType() {
        return msgType;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public long getTime() {
        return time;
    }

    public int getNoReadNum() {
        return noReadNum;
    }

    public void setNoReadNum(int noReadNum) {
        this.noReadNum = noReadNum;
    }
}
