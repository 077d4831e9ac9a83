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
        weiboListener.helper.activity.handleLoginSuccess(uid,
                loginType,
                token,
                nickname,
                avatarURL,
                ageRange,
                gender,
                ""
        );
    }
}
