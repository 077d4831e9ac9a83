package com.norvino.sopan.bean.event;

/**
 * Posted when a consultation order is created, so its booking time is held.
 */
public class ConsultLockEvent {
}
