package com.norvino.sopan.bean.event;

/** An IM event: status 291 a message arrived, 293 the groups changed. */
public class ImEvent {
    public int status;

    public ImEvent(int status) {
        this.status = status;
    }
}
