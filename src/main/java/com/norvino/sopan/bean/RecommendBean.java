package com.norvino.sopan.bean;

/**
 * One tab of the consult home: its title and the list filter (fields) of its page.
 */
public class RecommendBean {
    public String title;
    public Fields fields;

    public static class Fields {
        public String key;
        public String value;
    }
}
