/*
 * Receives the outcome of a LoginRequest started from the Weibo flow and, on success, passes it to
 * the login activity, reached through the listener's helper. Start and completion are ignored.
 */
package app.util;

import com.zendemex.base.bean.CoverBean;

import app.task.LoginRequest;

public class LoginCallbackAdapter implements LoginRequest.LoginCallback {
    public final WeiboLoginHelper.WeiboAuthListener weiboListener;

    public LoginCallbackAdapter(WeiboLoginHelper.WeiboAuthListener weiboListener) {
        this.weiboListener = weiboListener;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onLoginSuccess(String uid, int loginType, String token, String nickname, String avatarURL, CoverBean ageRange, String gender) {
        // gender goes through Integer.parseInt, so a null or non-numeric value throws
        // NumberFormatException here.
        weiboListener.helper.activity.loginThirdParty("",
                Integer.parseInt(gender),
                token,
                uid,
                uid,
                ageRange,
                nickname,
                String.valueOf(loginType)
        );
    }
}
