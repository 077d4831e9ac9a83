package com.norvino.sopan.bean;

import java.util.List;

/**
 * A consultation service: its price grid (properties), description and booking notes.
 */
public class ConsultServiceBean {
    public Integer type;
    public String title;
    public String description;
    public Integer serviceStatus;
    public Long duration;
    public List<ServiceItemBean> properties;
    public List<String> noticeTip;
}
