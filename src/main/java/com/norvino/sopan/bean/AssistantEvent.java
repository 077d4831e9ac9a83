package com.norvino.sopan.bean;

/**
 * Shows (state 1) or hides the floating assistant.
 */
public class AssistantEvent {
    private final int state;

    public AssistantEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
