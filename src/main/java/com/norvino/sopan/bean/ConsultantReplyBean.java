/*
 * Holds the question with its time, and a nested Ext for the answer, which stays null when the
 * JSON has none.
 */
package com.norvino.sopan.bean;

import com.zendemex.base.bean.CoverBean;

/**
 * 咨询师对一个问题的回答：title 为问题，ext 为回答的咨询师与内容
 */
public class ConsultantReplyBean {
    public String title;
    public long time;
    public Ext ext;

    public static class Ext {
        public CoverBean avatar;
        public String nickName;
        public String content;
    }
}
