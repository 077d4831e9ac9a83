/*
 * Describes one bookable day of a consultant by weekday, date, full status and its time slots,
 * each with id, time, duration and a select flag.
 */
package com.norvino.sopan.bean;

/**
 * 可约日期：fullStatus 0 可约，1 约满，-1 休息
 */
public class PlanListBean {
    public String week;
    public String workDate;
    public int fullStatus;
    public java.util.List<WorkTimeBean> workTimeList;

    /** One bookable time slot of the day. */
    public static class WorkTimeBean {
        public String id;
        public String time;
        public long duration;
        public boolean select;
    }
    /**
     * This belongs to the outer day bean, not to WorkTimeBean, even though it follows that class.
     */
    public int isUrgent;

    public String getWeek() {
        return week;
    }

    public String getWorkDate() {
        return workDate;
    }

    public int getFullStatus() {
        return fullStatus;
    }
}
