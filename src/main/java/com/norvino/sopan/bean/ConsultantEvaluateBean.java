/*
 * One review with its star score and time, and a nested reviewer holding an avatar and a nickname.
 */
package com.norvino.sopan.bean;

/**
 * 对咨询师的一条评价：score 为星级
 */
public class ConsultantEvaluateBean {
    public String content;
    public float score;
    public long createTime;
    public User user;

    public static class User {
        public String avatar;
        public String nickName;
    }
}
