// Stand-in for the Weibo SDK (com.sina.weibo.sdk), which no registry serves: sign-in is not rebuilt.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {
    public static void install(Context context, AuthInfo authInfo) {
    }
}
