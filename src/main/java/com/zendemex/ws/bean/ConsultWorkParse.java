/*
 * Exposes one schedule slot through getters only. Nothing in this class sets its fields, so they
 * keep their defaults unless set from outside. startTime and payTime are boxed Long and may be
 * null, unlike timeId; unboxing a null one to long throws a NullPointerException.
 */
package com.zendemex.ws.bean;

/**
 * One schedule slot of the workbench, with the order booked in it.
 */
public class ConsultWorkParse {
    private int servicesTimeStatus;
    private String timeRange;
    private long timeId;
    private String nikeName;
    private int serviceType;
    private String scheme;
    private Long startTime;
    private String orderId;
    private Long payTime;

    public int getServicesTimeStatus() {
        return servicesTimeStatus;
    }

    public String getTimeRange() {
        return timeRange;
    }

    public long getTimeId() {
        return timeId;
    }

    public String getNikeName() {
        return nikeName;
    }

    public int getServiceType() {
        return serviceType;
    }

    public String getScheme() {
        return scheme;
    }

    public Long getStartTime() {
        return startTime;
    }

    public String getOrderId() {
        return orderId;
    }

    public Long getPayTime() {
        return payTime;
    }
}
