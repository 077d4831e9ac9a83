package com.norvino.sopan.bean;

import java.util.List;

/** The function entries of the "me" tab, as the server sends them; each opens its scheme. */
public class UserFunctionBean {
    public List<MyFunctionEntity> list;
}
