package com.norvino.sopan.bean;

/** A consultant in brief: id, name, avatar and the scheme of the consultant's page. */
public class ConsultantSimpleBean {
    public String doctorId;
    public String nickName;
    public String avatar;
    public String scheme;
    /** 0 not followed, 1 followed, 3 following each other. */
    public int follow;
    public String userId;
    public String realName;
    public String covers;
}
