package com.norvino.sopan.bean.event;

/**
 * Posted when a consultation order changes (its time or status).
 */
public class ConsultOrderChangeEvent {
    public int type;

    public ConsultOrderChangeEvent(int type) {
        this.type = type;
    }
}
