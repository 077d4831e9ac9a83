/*
 * Four public text fields with no logic; status is text, not a number.
 */
package com.norvino.sopan.bean;

/**
 * 一个量表的测评状态，用来刷新列表中的那一项
 */
public class TestStatusBean {
    public String scaleId;
    public String status;
    public String reportScheme;
    public String scheme;
}
