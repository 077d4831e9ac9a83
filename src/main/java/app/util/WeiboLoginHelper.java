/*
 * Runs Weibo single sign-on for LoginActivity and turns a valid token into a LoginRequest to the
 * app's server. init must come first: it registers the SDK with the app key, redirect URL and
 * scope, and binds an SsoHandler to the activity. login starts authorization, and the activity
 * must pass its results to onActivityResult so the handler can finish. WeiboAuthListener then
 * sends the uid and token on, and LoginCallbackAdapter returns the server result to the activity.
 */
package app.util;

import android.content.Intent;

import androidx.annotation.Nullable;

import com.ixrorel.basic.view.UIToast;
import com.ixrorel.module.share.Constants;
import com.norvino.sopan.ui.login.LoginActivity;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import app.task.LoginRequest;

public class WeiboLoginHelper {
    public static final String REDIRECT_URL = "http://redirect.example/";

    /**
     * Permissions requested from the user, joined into one comma-separated string with no spaces.
     */
    public static final String SCOPE =
            "email,direct_messages_read,direct_messages_write,"
                    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                    + "follow_app_official_microblog," + "invitation_write";
    public LoginActivity activity;
    public SsoHandler ssoHandler;

    public WeiboLoginHelper init(LoginActivity activity) {
        this.activity = activity;
        WbSdk.install(activity.getApplicationContext(), new AuthInfo(activity.getApplicationContext(), Constants.WE_BO_APP_KEY, REDIRECT_URL, SCOPE));

        ssoHandler = new SsoHandler(activity);
        return this;
    }

    public void login() {
        ssoHandler.authorize(new WeiboAuthListener());
    }

    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        ssoHandler.authorizeCallBack(requestCode, resultCode, data);
    }

    public class WeiboAuthListener implements WbAuthListener {
        // 外部实例，供登录回调访问
        final WeiboLoginHelper helper = WeiboLoginHelper.this;

        @Override
        public void cancel() {
            UIToast.show(activity, "");
        }

        @Override
        public void onFailure(WbConnectErrorMessage arg0) {
            UIToast.show(activity, "登录失败，请尝试其他登录方式");
        }

        @Override
        public void onSuccess(final Oauth2AccessToken token) {
            // The request is built on the UI thread. An invalid session does nothing and shows no
            // message to the user.
            activity.runOnUiThread(() -> {
                if (token.isSessionValid()) {
                    LoginRequest loginRequest = new LoginRequest();
                    // Inside the lambda, this is still the WeiboAuthListener, and the adapter
                    // reaches the activity through that listener's helper field.
                    loginRequest.setCallback(new LoginCallbackAdapter(this));
                    loginRequest.login(
                            token.getUid(),
                            token.getUid(),
                            token.getToken()
                    );
                }
            });
        }
    }
}
