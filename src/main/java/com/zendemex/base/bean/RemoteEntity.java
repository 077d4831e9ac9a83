/*
 * Models a remote configuration payload that Gson fills from JSON, adding nested groups to
 * RemoteConfigBean: settings, basic app parameters, per-channel operation lists, app and popup
 * adverts, a display switch and a service-hours message. Every class here is a plain holder whose
 * getters and setters only read or write a field, with the single exception of getDisplaySwitch,
 * which turns the displaySwitch text into a boolean. SettingEntity and BasicEntity are inner
 * (non-static) classes, while the other nested types are static.
 */
package com.zendemex.base.bean;

import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedTreeMap;

import app.common.StringUtils;

import java.util.List;

/**
 * Extends RemoteConfigBean, so Gson also fills any fields declared there from the same JSON
 * object.
 */
public class RemoteEntity extends RemoteConfigBean {

    @SerializedName("setting")
    public SettingEntity setting;

    @SerializedName("basic")
    public BasicEntity basic;

    /**
     * Declared as Gson's own LinkedTreeMap, which keeps entries in insertion order, so keys come
     * out in the order the JSON listed them, each mapped to its list of strings.
     */
    @SerializedName("channelOperation")
    public LinkedTreeMap<String, List<String>> channelOperation;

    /**
     * With no SerializedName, Gson's default naming reads this from the JSON key appAdvert;
     * popupAdvertStr and imShowWorkTimeMsg below work the same way.
     */
    public AdvertEntity appAdvert;

    /**
     * 弹窗
     */
    public PopupAdvertStrParser popupAdvertStr;

    /**
     * Raw text of the display switch; read it through getDisplaySwitch to get its boolean meaning.
     */
    @SerializedName("displaySwitch")
    public String displaySwitch;

    public ServiceTimeEntity imShowWorkTimeMsg;

    /**
     * Returns true only when displaySwitch is exactly "hide"; null, empty, "show" or "HIDE" all
     * give false because equals is case-sensitive. The return type is the boxed Boolean, yet the
     * value is never null since both branches return a literal or an equals result.
     */
    public Boolean getDisplaySwitch() {
        if (StringUtils.isNotEmpty(displaySwitch)) {
            return "hide".equals(displaySwitch);
        } else {
            return false;
        }
    }

    /**
     * Holds a message with start and end times as plain strings; nothing here parses or compares
     * the times, so their format is whatever the JSON carries.
     */
    public static class ServiceTimeEntity {
        public String endTime;
        public String startTime;
        public String msg;

        public String getEndTime() {
            return endTime;
        }

        public String getMsg() {
            return msg;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }
    }

    public AdvertEntity getAppAdvert() {
        return appAdvert;
    }

    /**
     * 基础配置参数
     */
    public BasicEntity getBasic() {
        return basic;
    }

    /**
     * Returns the live map, not a copy, so changes made through it alter this config.
     */
    public LinkedTreeMap<String, List<String>> getChannelOperation() {
        return channelOperation;
    }


    public SettingEntity getSetting() {
        return setting;
    }

    public ServiceTimeEntity getImShowWorkTimeMsg() {
        return imShowWorkTimeMsg;
    }

    public PopupAdvertStrParser getPopupAdvertStr() {
        return popupAdvertStr;
    }


    /**
     * Like every setter here, this stores the reference given, so later changes made through that
     * object show up in this config too.
     */
    public void setAppAdvert(AdvertEntity appAdvert) {
        this.appAdvert = appAdvert;
    }

    public void setBasic(BasicEntity basic) {
        this.basic = basic;
    }

    public void setChannelOperation(LinkedTreeMap<String, List<String>> channelOperation) {
        this.channelOperation = channelOperation;
    }

    public void setDisplaySwitch(String displaySwitch) {
        this.displaySwitch = displaySwitch;
    }

    public void setImShowWorkTimeMsg(ServiceTimeEntity imShowWorkTimeMsg) {
        this.imShowWorkTimeMsg = imShowWorkTimeMsg;
    }

    public void setPopupAdvertStr(PopupAdvertStrParser popupAdvertStr) {
        this.popupAdvertStr = popupAdvertStr;
    }


    public void setSetting(SettingEntity setting) {
        this.setting = setting;
    }

    /**
     * Non-static inner class: creating one in code needs an enclosing RemoteEntity instance
     * (outer.new SettingEntity()), unlike the static nested types in this file.
     */
    public class SettingEntity {

        /**
         * Tab bar entries in JSON order; defaultTab below is a separate int and is not checked
         * against this list's size here.
         */
        @SerializedName("tabBar")
        public List<HomeConfigEntity> tabBar;

        @SerializedName("defaultTab")
        public int defaultTab;

        /**
         * websocket and areaDict are kept as plain strings with no parsing in this class.
         */
        @SerializedName("websocket")
        public String websocket;

        @SerializedName("areaDict")
        public String areaDict;

        /**
         * Kept exactly as given by the JSON; this class neither normalises nor validates the
         * domains.
         */
        @SerializedName("allowDomains")
        public List<String> allowDomains;

        /**
         * A list of text entries in JSON order, read as-is.
         */
        @SerializedName("reportReason")
        public List<String> reportReason;

        /**
         * JSON key wxLogin maps to the field wxLoginOpen, so getWxLoginOpen returns the wxLogin
         * value as text.
         */
        @SerializedName("wxLogin")
        public String wxLoginOpen;

        /**
         * Nested object whose three int fields qq, wechat and dypns are filled straight from the
         * authLogin JSON object.
         */
        @SerializedName("authLogin")
        public AuthLogin authLogin;

        @SerializedName("registerH5")
        public String registerH5;

        /**
         * schemeProtocol, richtxtCss and registerH5 are held as raw text exactly as received.
         */
        @SerializedName("schemeProtocol")
        public String schemeProtocol;

        @SerializedName("richtxtCss")
        public String richtxtCss;

        /**
         * Each entry pairs a title with an int type code, in JSON order.
         */
        @SerializedName("homeSearchTab")
        public List<HomeSearchTab> homeSearchTab;

        public String getRichtxtCss() {
            return richtxtCss;
        }

        public void setRichtxtCss(String richtxtCss) {
            this.richtxtCss = richtxtCss;
        }

        public String getRegisterH5() {
            return registerH5;
        }

        public void setRegisterH5(String registerH5) {
            this.registerH5 = registerH5;
        }

        public AuthLogin getAuthLogin() {
            return authLogin;
        }

        public void setAuthLogin(AuthLogin authLogin) {
            this.authLogin = authLogin;
        }

        /**
         * Returns the stored list itself; it is null when the JSON had no tabBar key, and edits to
         * it change this config.
         */
        public List<HomeConfigEntity> getTabBar() {
            return tabBar;
        }

        public int getDefaultTab() {
            return defaultTab;
        }

        public void setDefaultTab(int defaultTab) {
            this.defaultTab = defaultTab;
        }

        public List<String> getReportReason() {
            return reportReason;
        }

        public List<String> getAllowDomains() {
            return allowDomains;
        }

        public String getWebsocket() {
            return websocket;
        }

        public String getAreaDict() {
            return areaDict;
        }

        public String getWxLoginOpen() {
            return wxLoginOpen;
        }

        public void setWxLoginOpen(String wxLoginOpen) {
            this.wxLoginOpen = wxLoginOpen;
        }

        public void setTabBar(List<HomeConfigEntity> tabBar) {
            this.tabBar = tabBar;
        }

        public void setReportReason(List<String> reportReason) {
            this.reportReason = reportReason;
        }

        public void setAllowDomains(List<String> allowDomains) {
            this.allowDomains = allowDomains;
        }

        public void setWebsocket(String websocket) {
            this.websocket = websocket;
        }

        public void setAreaDict(String areaDict) {
            this.areaDict = areaDict;
        }

        public void setSchemeProtocol(String schemeProtocol) {
            this.schemeProtocol = schemeProtocol;
        }

        public String getSchemeProtocol() {
            return schemeProtocol;
        }

        public void setHomeSearchTab(List<HomeSearchTab> homeSearchTab) {
            this.homeSearchTab = homeSearchTab;
        }

        public List<HomeSearchTab> getHomeSearchTab() {
            return homeSearchTab;
        }
    }

    /**
     * One advert item, shared by the appAdvert list and the popup list; with no SerializedName,
     * each JSON key must match the field name exactly.
     */
    public static class AdvertDetailEntity {

        public String advertName;

        public String downloadUrl;

        /**
         * duration and skip are plain ints with no unit or range check in this class.
         */
        public int duration;

        public String videoUrl;


        /**
         * The getter is named isHasCache, but Gson still uses the field name hasCache as the JSON
         * key.
         */
        public boolean hasCache;

        public int skip;

        public int type;

        /**
         * Several image URLs per advert, against a single videoUrl; this class does not choose
         * between them.
         */
        public List<String> imageUrl;

        public String getAdvertName() {
            return advertName;
        }

        public boolean isHasCache() {
            return hasCache;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public int getDuration() {
            return duration;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public List<String> getImageUrl() {
            return imageUrl;
        }

        public int getSkip() {
            return skip;
        }

        public int getType() {
            return type;
        }

        public void setAdvertName(String advertName) {
            this.advertName = advertName;
        }

        public void setHasCache(boolean hasCache) {
            this.hasCache = hasCache;
        }

        public void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        public void setImageUrl(List<String> imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setSkip(int skip) {
            this.skip = skip;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * Groups the advert list with appAdvertTime, an int read as-is with no unit conversion here.
     */
    public static class AdvertEntity {
        public int appAdvertTime;

        public List<AdvertDetailEntity> appAdvertListArray;

        public int getAppAdvertTime() {
            return appAdvertTime;
        }

        public void setAppAdvertTime(int appAdvertTime) {
            this.appAdvertTime = appAdvertTime;
        }

        public List<AdvertDetailEntity> getAppAdvertListArray() {
            return appAdvertListArray;
        }

        public void setAppAdvertListArray(List<AdvertDetailEntity> appAdvertListArray) {
            this.appAdvertListArray = appAdvertListArray;
        }
    }

    /**
     * Gson reads the popupAdvertStr key into this as a JSON object holding a popupAdvertListArray
     * array.
     */
    public static class PopupAdvertStrParser {
        public List<AdvertDetailEntity> popupAdvertListArray;

        public List<AdvertDetailEntity> getPopupAdvertListArray() {
            return popupAdvertListArray;
        }

        public void setPopupAdvertListArray(List<AdvertDetailEntity> popupAdvertListArray) {
            this.popupAdvertListArray = popupAdvertListArray;
        }
    }

    /**
     * Three int values taken from JSON; with no getters or setters, callers read the public fields
     * directly.
     */
    public static class AuthLogin {
        public int qq;
        public int wechat;
        public int dypns;
    }

    /**
     * Static nested class, so it can be created on its own; each entry carries a title and an int
     * homeSearchType.
     */
    public static class HomeSearchTab {
        @SerializedName("title")
        public String title;

        @SerializedName("homeSearchType")
        public int homeSearchType;

        public int getHomeSearchType() {
            return homeSearchType;
        }

        public void setHomeSearchType(int homeSearchType) {
            this.homeSearchType = homeSearchType;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

    }

    /**
     * Non-static inner class like SettingEntity, so direct construction needs an outer
     * RemoteEntity; it collects app-wide values, mostly strings for URLs and names, plus two int
     * switches.
     */
    public class BasicEntity {

        /**
         * mood and moodReason are string-to-string maps kept in JSON key order by LinkedTreeMap.
         */
        @SerializedName("mood")
        public LinkedTreeMap<String, String> mood;

        @SerializedName("moodReason")
        public LinkedTreeMap<String, String> moodReason;

        @SerializedName("appraiseServiceUrl")
        public String appraiseServiceUrl;

        @SerializedName("moodSource")
        public String moodSource;

        @SerializedName("appName")
        public String appName;

        /**
         * aiSwitch and chatSwitch stay ints; callers compare the number themselves, as nothing
         * here turns them into booleans.
         */
        @SerializedName("aiSwitch")
        public int aiSwitch;

        @SerializedName("chatSwitch")
        public int chatSwitch;

        @SerializedName("appSlogan")
        public String appSlogan;

        @SerializedName("serviceQrcode")
        public String serviceQrcode;

        @SerializedName("downQrcode")
        public String downQrcode;

        @SerializedName("customerService")
        public String customerService;

        @SerializedName("serviceUrl")
        public String serviceUrl;

        @SerializedName("helpUrl")
        public String helpUrl;

        @SerializedName("aboutusUrl")
        public String aboutusUrl;

        @SerializedName("faqUrl")
        public String faqUrl;

        @SerializedName("privacyUrl")
        public String privacyUrl;

        @SerializedName("userauthUrl")
        public String userauthUrl;

        @SerializedName("holdHarmlessUrl")
        public String holdHarmlessUrl;

        @SerializedName("shareLogo")
        public String shareLogo;

        @SerializedName("newsDomain")
        public String newsDomain;

        @SerializedName("devUrl")
        public String devUrl;

        @SerializedName("traceUrl")
        public String traceUrl;

        /**
         * JSON key scanUrl maps to scan_url, so getScan_url and setScan_url are the accessors for
         * that key.
         */
        @SerializedName("scanUrl")
        public String scan_url;

        /**
         * Nested object holding a ttf list of strings, read from the preResource key.
         */
        @SerializedName("preResource")
        public PreResource preResource;

        /**
         * scaleUrl, like the URLs above, is a string with no format check.
         */
        @SerializedName("scaleUrl")
        public String scaleUrl;

        public String getAboutusUrl() {
            return aboutusUrl;
        }

        public String getAppName() {
            return appName;
        }

        public String getAppSlogan() {
            return appSlogan;
        }

        public String getAppraiseServiceUrl() {
            return appraiseServiceUrl;
        }

        public String getCustomerService() {
            return customerService;
        }

        public String getDevUrl() {
            return devUrl;
        }

        public String getDownQrcode() {
            return downQrcode;
        }

        public String getFaqUrl() {
            return faqUrl;
        }

        public String getHelpUrl() {
            return helpUrl;
        }

        public String getHoldHarmlessUrl() {
            return holdHarmlessUrl;
        }

        public LinkedTreeMap<String, String> getMood() {
            return mood;
        }

        public LinkedTreeMap<String, String> getMoodReason() {
            return moodReason;
        }

        public String getMoodSource() {
            return moodSource;
        }

        public String getNewsDomain() {
            return newsDomain;
        }

        public String getPrivacyUrl() {
            return privacyUrl;
        }

        public String getScan_url() {
            return scan_url;
        }

        public String getServiceQrcode() {
            return serviceQrcode;
        }

        public String getServiceUrl() {
            return serviceUrl;
        }

        public String getShareLogo() {
            return shareLogo;
        }

        public String getTraceUrl() {
            return traceUrl;
        }

        public String getUserauthUrl() {
            return userauthUrl;
        }

        public int getAiSwitch() {
            return aiSwitch;
        }

        public int getChatSwitch() {
            return chatSwitch;
        }

        public void setAboutusUrl(String aboutusUrl) {
            this.aboutusUrl = aboutusUrl;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }


        public void setAiSwitch(int aiSwitch) {
            this.aiSwitch = aiSwitch;
        }

        public void setChatSwitch(int chatSwitch) {
            this.chatSwitch = chatSwitch;
        }

        public void setAppSlogan(String appSlogan) {
            this.appSlogan = appSlogan;
        }

        public void setAppraiseServiceUrl(String appraiseServiceUrl) {
            this.appraiseServiceUrl = appraiseServiceUrl;
        }

        public void setCustomerService(String customerService) {
            this.customerService = customerService;
        }

        public void setDevUrl(String devUrl) {
            this.devUrl = devUrl;
        }

        public void setDownQrcode(String downQrcode) {
            this.downQrcode = downQrcode;
        }

        public void setFaqUrl(String faqUrl) {
            this.faqUrl = faqUrl;
        }

        public void setHelpUrl(String helpUrl) {
            this.helpUrl = helpUrl;
        }

        public void setHoldHarmlessUrl(String holdHarmlessUrl) {
            this.holdHarmlessUrl = holdHarmlessUrl;
        }

        public void setMood(LinkedTreeMap<String, String> mood) {
            this.mood = mood;
        }

        public void setMoodReason(LinkedTreeMap<String, String> moodReason) {
            this.moodReason = moodReason;
        }

        public void setMoodSource(String moodSource) {
            this.moodSource = moodSource;
        }

        public void setNewsDomain(String newsDomain) {
            this.newsDomain = newsDomain;
        }

        public void setPrivacyUrl(String privacyUrl) {
            this.privacyUrl = privacyUrl;
        }

        public void setScan_url(String scan_url) {
            this.scan_url = scan_url;
        }

        public void setServiceQrcode(String serviceQrcode) {
            this.serviceQrcode = serviceQrcode;
        }

        public void setServiceUrl(String serviceUrl) {
            this.serviceUrl = serviceUrl;
        }

        public void setShareLogo(String shareLogo) {
            this.shareLogo = shareLogo;
        }

        public void setTraceUrl(String traceUrl) {
            this.traceUrl = traceUrl;
        }

        public void setUserauthUrl(String userauthUrl) {
            this.userauthUrl = userauthUrl;
        }

        /**
         * Returns null when the JSON omits preResource, so callers must check before calling
         * getTtf.
         */
        public PreResource getPreResource() {
            return preResource;
        }

        public void setPreResource(PreResource preResource) {
            this.preResource = preResource;
        }

        public String getScaleUrl() {
            return scaleUrl;
        }

        public void setScaleUrl(String scaleUrl) {
            this.scaleUrl = scaleUrl;
        }
    }

    /**
     * Holds only the ttf string list; an absent ttf key leaves it null rather than empty.
     */
    public static class PreResource {
        public List<String> ttf;

        public List<String> getTtf() {
            return ttf;
        }

        public void setTtf(List<String> ttf) {
            this.ttf = ttf;
        }
    }

}
