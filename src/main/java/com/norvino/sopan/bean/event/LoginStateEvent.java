/*
 * An event that carries one state int. The no-argument constructor means login success, and
 * isLoginSuccess tests a raw state against LOGIN_SUCCESS.
 */
package com.norvino.sopan.bean.event;

/**
 * 登录状态变化事件：0 登录成功，1 退出登录
 */
public class LoginStateEvent {
    public static final int LOGIN_SUCCESS = 0;
    public static final int LOGOUT = 1;

    public int state;

    public LoginStateEvent() {
        this(LOGIN_SUCCESS);
    }

    public LoginStateEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    /**
     * This is static, so it takes an int rather than reading an event; any value but 0, including
     * 1, gives false.
     */
    public static boolean isLoginSuccess(int state) {
        return state == LOGIN_SUCCESS;
    }
}
