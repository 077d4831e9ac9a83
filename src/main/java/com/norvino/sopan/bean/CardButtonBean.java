package com.norvino.sopan.bean;

/**
 * A button of an order card: its text, an optional style and the scheme it opens.
 */
public class CardButtonBean {
    public String text;
    public String style;
    public String scheme;

    public CardButtonBean() {
    }

    public CardButtonBean(String text, String style, String scheme) {
        this.text = text;
        this.style = style;
        this.scheme = scheme;
    }
}
