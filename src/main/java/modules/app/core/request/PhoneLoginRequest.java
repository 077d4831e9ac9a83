package modules.app.core.request;

import com.google.gson.reflect.TypeToken;
import com.ixrorel.basic.bean.ResponseBean;
import com.zendemex.base.bean.MemberBean;

import java.io.Reader;

import base.network.BaseRequestTask;

/** Signs in with a mobile number and its SMS code (mobile, country, smsCode); the answer is the member. */
public class PhoneLoginRequest extends BaseRequestTask<MemberBean> {
    @Override
    public String getPath() {
        return "/user/login/phoneLogin";
    }

    @Override
    public void onRequestResult(Reader reader) {
        responseBean = gson.fromJson(reader, new TypeToken<ResponseBean<MemberBean>>() {
        }.getType());
    }
}
