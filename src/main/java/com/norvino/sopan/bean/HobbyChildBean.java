/*
 * Carries one circle member's user id and join status, read through two getters.
 */
package com.norvino.sopan.bean;

/**
 * 圈子成员的加入状态：1 申请中，2 已加入
 */
public class HobbyChildBean {
    public String userId;
    public int joinStatus;

    public String getUserId() {
        return userId;
    }

    public int getJoinStatus() {
        return joinStatus;
    }
}
