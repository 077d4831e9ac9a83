package app.task;

import com.norvino.sopan.bean.WXAccessTokenBean;

/**
 * Trades a WeChat sign-in code for the account's openid, unionid and token. WeChat's sign-in
 * service is not rebuilt (the app holds no WeChat key), so the answer is always not signed in.
 */
public abstract class WxAccessTokenTask {

    public abstract void onResult(boolean success, WXAccessTokenBean value);

    public void execute(String code) {
        onResult(false, null);
    }
}
