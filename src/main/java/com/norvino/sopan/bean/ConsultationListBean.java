package com.norvino.sopan.bean;

import java.util.List;

/**
 * One consultant of a consultant list.
 */
public class ConsultationListBean {
    public String doctorId;
    public String nickName;
    public String realName;
    public List<CoversBean> covers;
    public double price;
}
