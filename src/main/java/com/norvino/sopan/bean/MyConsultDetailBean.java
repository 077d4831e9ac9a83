/*
 * Holds the detail of one consultation order: consultant, appointment, service and address, status
 * and its name, action buttons, long-service counts and a long order's sessions.
 */
package com.norvino.sopan.bean;

import java.util.List;

/**
 * One of my consultation orders; a long one holds its sessions in subOrderList.
 */
public class MyConsultDetailBean {
    public List<CoversBean> covers;
    public String nickName;
    public String appointmentTime;
    public String content;
    public String consultContent;
    public String serviceName;
    /**
     * Ids here are Long, while PayInfoBean keeps them as strings.
     */
    public Long contentId;
    public Long doctorId;
    public String serviceType;
    public String addressInfo;
    public Integer orderStatus;
    public String orderStatusName;
    public Integer hasReset;
    public Long startTime;
    public List<CardButtonBean> buttonVoList;
    public Integer lastLongServiceCount;
    public Integer longServiceCount;
    public List<SubOrderBean> subOrderList;
}
