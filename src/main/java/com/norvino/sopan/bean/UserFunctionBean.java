package com.norvino.sopan.bean;

/** The function entries of the "me" tab; nothing reads an entry yet. */
public class UserFunctionBean {
}
