package com.ixrorel.basic.rxjava;

/**
 * A value that may be missing, for Rx streams (which carry no nulls).
 */
public class EmptyOptional<T> {
    private final T value;

    public EmptyOptional(T value) {
        this.value = value;
    }

    public boolean isEmpty() {
        return value == null;
    }

    public T get() {
        return value;
    }
}
