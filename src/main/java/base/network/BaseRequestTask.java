package base.network;

import com.ixrorel.basic.http.internal.InternalTask;

/** A request task whose subclass names the path and parses the answer. */
public abstract class BaseRequestTask<T> extends InternalTask<T> {
}
