package com.norvino.sopan.bean;

import java.util.List;

/** One of my consultation orders: consultant, status, appointment, long-service counts and action buttons. */
public class MyConsultItemBean {
    public List<CoversBean> covers;
    public String nickName;
    public String content;
    public Integer isLongService;
    public Integer orderStatus;
    public Integer longServiceCount;
    public Integer lastLongServiceCount;
    public String appointmentTime;
    public String orderStatusName;
    public Long startTime;
    public List<CardButtonBean> buttonVoList;
    public String detailScheme;
}
