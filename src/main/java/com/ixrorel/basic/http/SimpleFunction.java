package com.ixrorel.basic.http;

import io.reactivex.rxjava3.functions.Function;

/** A step of a request chain; tag is what the step belongs to. */
public abstract class SimpleFunction<A, B> implements Function<A, B> {
    public final Object tag;

    public SimpleFunction(Object tag) {
        this.tag = tag;
    }

    @Override
    public abstract B apply(A a) throws Throwable;
}
