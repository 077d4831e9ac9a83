/*
 * Carries the app's lifecycle state: initializing, in the foreground or in the background.
 */
package com.ixrorel.basic.bean.event;

public class EventAppStatusBean {

    public enum Status {INITIALIZATION, FOREGROUND, BACKGROUND}

    public final Status status;

    public EventAppStatusBean(Status status) {
        this.status = status;
    }
}
