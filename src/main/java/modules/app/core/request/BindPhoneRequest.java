package modules.app.core.request;

import com.google.gson.reflect.TypeToken;
import com.ixrorel.basic.bean.ResponseBean;

import java.io.Reader;

import base.network.BaseRequestTask;

/** Binds the mobile that the SMS code (smsCode) was sent to, to the signed-in account. */
public class BindPhoneRequest extends BaseRequestTask<ResponseBean> {
    @Override
    public String getPath() {
        return "/user/secure/bindPhone";
    }

    @Override
    public void onRequestResult(Reader reader) {
        responseBean = gson.fromJson(reader, new TypeToken<ResponseBean<ResponseBean<Object>>>() {
        }.getType());
    }
}
