package app.feature.core.task;

import com.google.gson.reflect.TypeToken;
import com.ixrorel.basic.bean.ResponseBean;
import com.zendemex.base.bean.MemberBean;

import java.io.Reader;
import java.util.Map;

import base.network.BaseRequestTask;

/**
 * Saves the changed fields of my profile (nickName, signature, sex, birthday, avatar); the answer
 * is the updated member. returnMember is sent as "returnMember".
 */
public class UpdateUserInfoTask extends BaseRequestTask<MemberBean> {

    public UpdateUserInfoTask(boolean returnMember) {
        addParams("returnMember", String.valueOf(returnMember));
    }

    public void setParams(Map<String, String> params) {
        for (Map.Entry<String, String> param : params.entrySet()) {
            addParams(param.getKey(), param.getValue());
        }
    }

    @Override
    public String getPath() {
        return "/user/profile/update";
    }

    @Override
    public void onRequestResult(Reader reader) {
        responseBean = gson.fromJson(reader, new TypeToken<ResponseBean<MemberBean>>() {
        }.getType());
    }
}
