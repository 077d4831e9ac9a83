// Stand-in for JsBridge (com.github.lzyzsd.jsbridge, a fork with 3-argument handlers), which no registry serves.
package com.github.lzyzsd.jsbridge;

/** Carries a native answer back to the page. */
public interface CallBackFunction {
    void onCallBack(String data);
}
