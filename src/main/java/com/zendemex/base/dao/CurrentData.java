package com.zendemex.base.dao;

import com.google.gson.Gson;
import com.ixrorel.basic.bean.DeviceBean;
import com.ixrorel.basic.cache.UserDefaults;
import com.zendemex.base.bean.MemberBean;
import com.zendemex.base.bean.RemoteEntity;
import com.zendemex.base.bean.SimpleDataBean;

/**
 * What the app knows now: the signed-in member (kept in UserDefaults), the remote config of this
 * start, and whether the login screen was opened.
 */
public class CurrentData {

    private static final String KEY_MEMBER = "current_member";
    private static final CurrentData instance = new CurrentData();
    private static final User user = new User();
    private static final Holder<RemoteEntity> remoteConfig = new Holder<>(new RemoteEntity());
    private static final Holder<Boolean> loginOpened = new Holder<>(false);

    public static CurrentData getInstance() {
        return instance;
    }

    public static User user() {
        return user;
    }

    public static Holder<RemoteEntity> remoteConfig() {
        return remoteConfig;
    }

    public static Holder<Boolean> loginOpened() {
        return loginOpened;
    }

    public boolean isLogin() {
        return user.isLogin();
    }

    public String getUserId() {
        MemberBean member = user.getMemberBean();
        return member == null ? "" : member.getId();
    }

    public void logout() {
        user.logout();
    }

    /** The signed-in counsellor's kind (the member's type): 0 consultant, 1 listener; -1 signed out. */
    public static int consultantType() {
        MemberBean member = user.getMemberBean();
        return member == null ? -1 : member.getType();
    }

    /** A value of this start, kept in memory. */
    public static class Holder<T> {
        private T value;

        Holder(T value) {
            this.value = value;
        }

        public T get() {
            return value;
        }

        public void set(T value) {
            this.value = value;
        }
    }

    /** The signed-in member; logged in while a member with an access token is stored. */
    public static class User {
        private MemberBean memberBean;
        private SimpleDataBean userInfo;

        public MemberBean getMemberBean() {
            if (memberBean == null) {
                String json = UserDefaults.getInstance().getValue(KEY_MEMBER, "");
                if (!json.isEmpty()) {
                    memberBean = new Gson().fromJson(json, MemberBean.class);
                    DeviceBean.getInstance().accessToken = memberBean.getAccessToken();
                }
            }
            return memberBean;
        }

        public boolean isLogin() {
            MemberBean member = getMemberBean();
            return member != null && member.getAccessToken() != null && !member.getAccessToken().isEmpty();
        }

        public void saveMember(MemberBean member) {
            memberBean = member;
            UserDefaults.getInstance().setValue(KEY_MEMBER, new Gson().toJson(member));
            DeviceBean.getInstance().accessToken = member.getAccessToken();
        }

        /** The state of the signed-in user after a login (bound mobile, new user), kept in memory. */
        public void saveUserInfo(SimpleDataBean info) {
            userInfo = info;
        }

        public SimpleDataBean getUserInfo() {
            return userInfo == null ? new SimpleDataBean() : userInfo;
        }

        public void logout() {
            userInfo = null;
            memberBean = null;
            UserDefaults.getInstance().setValue(KEY_MEMBER, "");
            DeviceBean.getInstance().accessToken = "";
        }
    }
}
