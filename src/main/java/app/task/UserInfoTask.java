package app.task;

import com.google.gson.reflect.TypeToken;
import com.ixrorel.basic.bean.ResponseBean;
import com.zendemex.base.bean.SimpleDataBean;

import java.io.Reader;

import base.network.BaseRequestTask;

/** The signed-in user's state after a login: whether a mobile is bound and whether they are new. */
public class UserInfoTask extends BaseRequestTask<SimpleDataBean> {
    @Override
    public String getPath() {
        return "/user/info/getUserInfo";
    }

    @Override
    public void onRequestResult(Reader reader) {
        responseBean = gson.fromJson(reader, new TypeToken<ResponseBean<SimpleDataBean>>() {
        }.getType());
    }
}
