package com.norvino.sopan.bean;

/** A client's review of a consultant. */
public class OtherEvaluationBean {
    public User user;
    public Double score;
    public String content;
    public Long createTime;

    public static class User {
        public String avatar;
        public String nickName;
    }
}
