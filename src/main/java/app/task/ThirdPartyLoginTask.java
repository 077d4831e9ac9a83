package app.task;

import com.google.gson.reflect.TypeToken;
import com.ixrorel.basic.bean.ResponseBean;
import com.zendemex.base.bean.MemberBean;

import java.io.Reader;

import base.network.BaseRequestTask;

/** Signs in with a QQ (2), WeChat (3) or Weibo (4) account; the answer is the member. */
public class ThirdPartyLoginTask extends BaseRequestTask<MemberBean> {
    @Override
    public String getPath() {
        return "/user/login/thirdPartyLogin";
    }

    @Override
    public void onRequestResult(Reader reader) {
        responseBean = gson.fromJson(reader, new TypeToken<ResponseBean<MemberBean>>() {
        }.getType());
    }
}
