/*
 * An order row of my consultations: a title plus an Ext holding the order data, status, covers and
 * buttons.
 */
package com.norvino.sopan.bean;

import java.util.List;

/**
 * 我的咨询/倾诉订单：ext.orderStatus 0 待支付，1 待咨询，2 待评价，3 已完成，4/7 已退款，5 待完善信息，6 已取消
 */
public class ConsultListEntity {
    public String title;
    public Ext ext;

    public static class Ext {
        public String consultOrderId;
        public String serviceName;
        public String appointmentTime;
        public Long createTime;
        /**
         * Boxed types let a missing value stay null instead of becoming 0, which for orderStatus
         * would read as awaiting payment.
         */
        public Integer orderStatus;
        public Double price;
        public Long usedTime;
        public Integer onLine;
        public List<CoversBean> covers;
        public List<ButtonVo> buttonVoList;
    }

    public static class ButtonVo {
        public String text;
        public String scheme;
    }
}
