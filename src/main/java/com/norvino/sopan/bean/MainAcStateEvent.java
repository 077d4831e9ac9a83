package com.norvino.sopan.bean;

/** Asks the main screen to show one of its tabs (0 home). */
public class MainAcStateEvent {
    public final int showPosition;

    public MainAcStateEvent(int state) {
        this.showPosition = state;
    }

    public int getShowPosition() {
        return showPosition;
    }
}
