package com.zendemex.base.bean;

/** One tab of the main screen's tab bar, as the remote config gives it. */
public class HomeConfigEntity {
}
