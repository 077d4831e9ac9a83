package com.zendemex.base.bean;

/** Base of the remote configuration model. */
public class RemoteConfigBean {
}
