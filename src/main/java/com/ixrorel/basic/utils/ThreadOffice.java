package com.ixrorel.basic.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The app's worker threads: a default pool, and a small one for requests the user waits on. */
public class ThreadOffice {
    private static final ThreadOffice INSTANCE = new ThreadOffice();
    private final ExecutorService defaultPool = Executors.newCachedThreadPool();
    private final ExecutorService highLevel = Executors.newFixedThreadPool(2);

    public static ThreadOffice getInstance() {
        return INSTANCE;
    }

    public static Executor getDefault() {
        return INSTANCE.defaultPool;
    }

    public Executor highLevel() {
        return highLevel;
    }
}
