package com.norvino.sopan.bean;

import java.util.List;

/**
 * One listener of the talk list.
 */
public class ChatTalkListBean {
    public String doctorId;
    public String nickName;
    public String label;
    public List<CoversBean> covers;
    public double price;
    public int onLine;
}
