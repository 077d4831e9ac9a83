package app.task;

import com.zendemex.base.bean.CoverBean;

/**
 * Reads a WeChat account's profile. WeChat's sign-in service is not rebuilt, so every fetch
 * fails.
 */
public class WxUserInfoTask {

    public interface Callback {
        void onUserInfo(String mobile, int gender, String token, String openId, String uid, CoverBean headface, String nick);

        void onUserInfoFailed();

        void onComplete();
    }

    private Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void fetch(String openId, String unionId, String accessToken) {
        callback.onUserInfoFailed();
        callback.onComplete();
    }
}
