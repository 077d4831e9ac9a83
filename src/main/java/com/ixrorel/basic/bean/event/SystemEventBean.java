package com.ixrorel.basic.bean.event;

/**
 * Posted on the event bus; action 2 closes the open screens.
 */
public class SystemEventBean {
    private final int action;

    public SystemEventBean(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }
}
