package com.zendemex.base.network;

import com.ixrorel.basic.http.internal.InternalTask;

/** A form POST whose subclass names the path and parses the answer. */
public abstract class FormTask<T> extends InternalTask<T> {
}
