package com.zendemex.base.bean;

/** A session event on the EventBus; action 1: the session ended and the user was logged out. */
public class SystemEvent {
    public int action;

    public SystemEvent(int action) {
        this.action = action;
    }
}
