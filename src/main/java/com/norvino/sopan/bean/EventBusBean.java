/*
 * Carries an event type with any number of extra values.
 */
package com.norvino.sopan.bean;

/**
 * EventBus 事件：type 区分事件，objects 为附带的值，object 为第一个值
 */
public class EventBusBean {
    public int type;
    public Object object;
    public Object[] objects;

    public EventBusBean(int type, Object... objects) {
        this.type = type;
        this.objects = objects;
        // With no extras, object is null; (3, "a", 5) gives object "a". Passing a null array
        // throws when its length is read.
        this.object = objects.length > 0 ? objects[0] : null;
    }

    public int getType() {
        return type;
    }

    public Object getObject() {
        return object;
    }

    public Object[] getObjects() {
        return objects;
    }
}
