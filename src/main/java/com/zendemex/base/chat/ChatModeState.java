package com.zendemex.base.chat;

import com.ixrorel.basic.http.net.ConfigConstant;
import com.zendemex.base.bean.RemoteEntity;
import com.zendemex.base.dao.CurrentData;

import java.util.ArrayList;
import java.util.List;

/** Switches of this start, read from the remote config. */
public class ChatModeState {

    /** The agreements on the app's server, for a config that names none. */
    public static final String REGISTER_URL = ConfigConstant.baseUrl() + "/files/agreement-register.html";
    public static final String PRIVACY_URL = ConfigConstant.baseUrl() + "/files/agreement-privacy.html";

    /** 1 when the AI assistant takes the chats (the config's aiSwitch); 0 when the config has none. */
    public static int getMode() {
        RemoteEntity.BasicEntity basic = CurrentData.remoteConfig().get().basic;
        return basic == null ? 0 : basic.aiSwitch;
    }

    /** The scale test page, with [scaleId] [style] [orderId] [page] to fill in; empty when the config has none. */
    public static String getScaleUrlTemplate() {
        RemoteEntity.BasicEntity basic = CurrentData.remoteConfig().get().basic;
        return basic == null ? "" : basic.scaleUrl;
    }

    /** Which third-party logins are offered; all off when the config has none. */
    public static RemoteEntity.AuthLogin getAuthLogin() {
        RemoteEntity.SettingEntity setting = CurrentData.remoteConfig().get().getSetting();
        if (setting == null || setting.getAuthLogin() == null) {
            return new RemoteEntity.AuthLogin();
        }
        return setting.getAuthLogin();
    }

    /** The result tabs of the search screen; none when the config has none. */
    public static List<RemoteEntity.HomeSearchTab> getHomeSearchTabs() {
        RemoteEntity.SettingEntity setting = CurrentData.remoteConfig().get().getSetting();
        if (setting == null || setting.getHomeSearchTab() == null) {
            return new ArrayList<>();
        }
        return setting.getHomeSearchTab();
    }
}
