/*
 * Describes one circle member by user id, role type, role name and the member's author profile,
 * each read through a plain getter.
 */
package com.norvino.sopan.bean;

/**
 * 圈子成员：type 为角色（见 HobbyMemberAdapter），roleName 为角色名
 */
public class HobbyChildWrapperBean {
    public String userId;
    public int type;
    public String roleName;
    public AuthorBean memberResponse;

    public String getUserId() {
        return userId;
    }

    public int getType() {
        return type;
    }

    public String getRoleName() {
        return roleName;
    }

    public AuthorBean getMemberResponse() {
        return memberResponse;
    }
}
