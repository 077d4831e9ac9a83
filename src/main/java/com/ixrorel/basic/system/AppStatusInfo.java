package com.ixrorel.basic.system;

/** 1: foreground, 2: background, 0: not known yet. */
public class AppStatusInfo {
    public static int appStatus;
}
