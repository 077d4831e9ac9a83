// Stand-in for JsBridge (com.github.lzyzsd.jsbridge, a fork with 3-argument handlers), which no registry serves.
package com.github.lzyzsd.jsbridge;

/** Native code a page calls by name; function sends the answer back to the page. */
public interface BridgeHandler {
    void handler(String data, String extra, CallBackFunction function);
}
