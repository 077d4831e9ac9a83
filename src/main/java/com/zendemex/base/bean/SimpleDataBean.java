package com.zendemex.base.bean;

/** A small state answer: the user's login state after sign-in, or a counsellor's counts. */
public class SimpleDataBean {
    public boolean bindMobile;
    public boolean newUser;
    public int validOrderTotal;
    /** The count of new messages. */
    public int newMessageNum;

    public boolean isBindMobile() {
        return bindMobile;
    }

    public boolean isNewUser() {
        return newUser;
    }
}
