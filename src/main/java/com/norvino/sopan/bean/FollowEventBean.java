/*
 * An event bean built either empty, for parsing, or with uid and hasFlow set together; both are
 * read through getters.
 */
package com.norvino.sopan.bean;

/**
 * 关注状态变化：uid 为被关注的人，hasFlow 为新的关注状态
 */
public class FollowEventBean {
    public String uid;
    public int hasFlow;

    public FollowEventBean() {
    }

    public FollowEventBean(String uid, int hasFlow) {
        this.uid = uid;
        this.hasFlow = hasFlow;
    }

    public String getUid() {
        return uid;
    }

    public int getHasFlow() {
        return hasFlow;
    }
}
