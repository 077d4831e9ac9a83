package base.network;

import com.ixrorel.basic.http.internal.InternalTask;

import java.io.IOException;
import java.io.Reader;

/** A request task whose subclass names the path and parses the answer. */
public abstract class BaseRequestTask<T> extends InternalTask<T> {

    /** The whole answer as text. */
    public String print(Reader reader) throws IOException {
        StringBuilder text = new StringBuilder();
        char[] buffer = new char[4096];
        for (int n; (n = reader.read(buffer)) != -1; ) {
            text.append(buffer, 0, n);
        }
        return text.toString();
    }
}
