package com.norvino.sopan.bean;

/** The customer-service chat of a kind: its id and the scheme that opens it. */
public class ImCustomBean {
    public String id;
    public String scheme;
}
