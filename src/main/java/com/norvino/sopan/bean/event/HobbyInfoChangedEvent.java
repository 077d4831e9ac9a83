/*
 * Two public fields with two constructors; the one-argument constructor fixes type to 2.
 */
package com.norvino.sopan.bean.event;

import com.norvino.sopan.bean.HobbyBean;

/**
 * 圈子信息变化：type 1 创建或编辑，2 详情刷新，3 解散
 */
public class HobbyInfoChangedEvent {
    public int type;
    public HobbyBean hobby;

    public HobbyInfoChangedEvent(int type, HobbyBean hobby) {
        this.type = type;
        this.hobby = hobby;
    }

    /**
     * new HobbyInfoChangedEvent(h) is the same as new HobbyInfoChangedEvent(2, h).
     */
    public HobbyInfoChangedEvent(HobbyBean hobby) {
        this(2, hobby);
    }
}
