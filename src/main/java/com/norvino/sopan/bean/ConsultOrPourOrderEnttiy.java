/*
 * Order detail fields for the consultant card; boxed fields stay null when absent, while
 * failureTime defaults to 0.
 */
package com.norvino.sopan.bean;

import java.util.List;

/** Detail of a consultation (1) or listening (2) order. */
public class ConsultOrPourOrderEnttiy {
    public List<Object> entryList;
    public List<CoversBean> covers;
    public String nickName;
    public String label;
    public Integer consultNum;
    public Integer onLine;
    public Integer orderStatus;
    public Integer surplusMinute;
    public long failureTime;

}
