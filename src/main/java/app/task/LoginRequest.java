package app.task;

import com.zendemex.base.bean.CoverBean;

/**
 * Reads a Weibo account's profile for the third-party login. Weibo's sign-in service is not
 * rebuilt, so no profile comes back: the callback only sees onStart and onComplete.
 */
public class LoginRequest {

    public interface LoginCallback {
        void onStart();

        void onComplete();

        void onLoginSuccess(String uid, int loginType, String token, String nickname, String avatarURL, CoverBean cover, String gender);
    }

    private LoginCallback callback;

    public void setCallback(LoginCallback callback) {
        this.callback = callback;
    }

    public void login(String uid, String openId, String token) {
        callback.onStart();
        callback.onComplete();
    }
}
