/*
 * Holds a consultant's names, avatar covers, descriptions and day plans, plus the service's price
 * and duration.
 */
package com.norvino.sopan.bean;

import java.util.List;

/**
 * A consultant's schedule for one service type.
 */
public class ReserveTimeBean {
    public String nickName;
    public String realName;
    public List<CoversBean> covers;
    public List<String> description;
    public List<PlanListBean> planList;
    public ServiceInfo serviceInfo;

    /**
     * Price and duration of the one service type this schedule is for.
     */
    public static class ServiceInfo {
        public double price;
        public long duration;
    }
}
