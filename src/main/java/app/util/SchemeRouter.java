/*
 * Turns custom-scheme URLs into screen launches. parseUrl rewrites five known scheme prefixes into
 * an http URL so that java.net.URL can split out the path and the query. The path is matched
 * against the path constants, first to an integer case and then, in a second switch, to an action.
 * Most actions look up routeTable by path, which registerRoutes fills with target names, and pass
 * query values from parseQuery, plus the top activity's class name as "simpleName", to
 * NavigationBuilder. navigate and openPageForResult handle the few pages opened for a result and
 * hand everything else to dispatchScheme, whose unmatched paths fall back to an ACTION_VIEW
 * intent.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ixrorel.basic.cache.UserDefaults;
import com.norvino.sopan.bean.MainAcStateEvent;
import com.norvino.sopan.bean.event.LoginStateEvent;
import com.norvino.sopan.ui.MainActivity;
import com.norvino.sopan.ui.WebActivity;
import com.norvino.sopan.ui.login.LoginActivity;
import com.norvino.sopan.ui.login.LoginSopanActivity;
import com.norvino.sopan.ui.more.CommonFragmentActivity;
import com.zendemex.base.chat.ChatModeState;
import com.zendemex.base.dao.CurrentData;
import com.zendemex.ws.ui.DrMainActivity;

import app.common.Logger;
import app.common.PageTargets;
import app.common.StringUtils;
import app.navigation.NavigationBuilder;
import org.greenrobot.eventbus.EventBus;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public class SchemeRouter {


    /**
     * Lazily created with double-checked locking by getInstance and separate from defaultInstance;
     * since routeTable is static, both instances route the same way.
     */
    public static SchemeRouter instance;
    /**
     * Maps a path constant to the target name handed to NavigationBuilder; get returns null for an
     * unregistered path, and as a ConcurrentHashMap it throws on a null key or a null value.
     */
    public static final ConcurrentHashMap<String, String> routeTable = new ConcurrentHashMap<>();

    public static SchemeRouter getInstance() {
        if (instance == null) {
            synchronized (SchemeRouter.class) {
                if (instance == null) {
                    instance = new SchemeRouter();
                }
            }
        }
        return instance;
    }


    /**
     * Created eagerly at class load; getDefault returns this one, while getInstance returns the
     * lazily built instance.
     */
    public static final SchemeRouter defaultInstance = new SchemeRouter();

    public static SchemeRouter getDefault() {
        return defaultInstance;
    }


    public URL parseUrl(String schemeUrl) {
        if (schemeUrl == null) {
            return null;
        }
        schemeUrl = schemeUrl.replace("zdhealth:/", "http://host.example");
        schemeUrl = schemeUrl.replace("somou:/", "http://host.example");
        schemeUrl = schemeUrl.replace("sampleapp:/", "http://host.example");
        schemeUrl = schemeUrl.replace("exampleapp:/", "http://host.example");
        schemeUrl = schemeUrl.replace("samplescheme:/", "http://host.example");

        URL uri = null;
        try {
            uri = new URL(schemeUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return uri;
    }

    /**
     * 跳转到主tab
     *
     * @param activity
     */
    private void openMainTab(Context activity, String uriPath) {
        // Maps the path to a tab case, then to the value sent both as a MainAcStateEvent on
        // EventBus and as the "point" extra; the numbering differs from the case order, e.g.
        // TEST_PATH gives 5 while GROUP_PATH gives 1. A path outside the six tab paths leaves
        // intent null, so nothing is posted or started.
        Intent intent = null;
        int tabIndex = -1;

        switch (uriPath) {
            case HOME_PATH: {
                tabIndex = 0;
                break;
            }
            case TEST_PATH: {
                tabIndex = 1;
                break;
            }
            case GROUP_PATH: {
                tabIndex = 2;
                break;
            }
            case CONSULT_PATH: {
                tabIndex = 3;
                break;
            }
            case MSG_PATH: {
                tabIndex = 4;
                break;
            }
            case MY_PATH: {
                tabIndex = 5;
                break;
            }
        }

        switch (tabIndex) {
            case 0: {
                intent = new Intent(activity, MainActivity.class);
                EventBus.getDefault().post(new MainAcStateEvent(0));
                intent.putExtra("point", 0);

                break;
            }
            case 1: {
                intent = new Intent(activity, MainActivity.class);
                EventBus.getDefault().post(new MainAcStateEvent(5));
                intent.putExtra("point", 5);
                break;
            }
            case 2: {
                intent = new Intent(activity, MainActivity.class);
                EventBus.getDefault().post(new MainAcStateEvent(1));
                intent.putExtra("point", 1);
                break;
            }
            case 3: {
                intent = new Intent(activity, MainActivity.class);
                EventBus.getDefault().post(new MainAcStateEvent(2));
                intent.putExtra("point", 2);
                break;
            }
            case 4: {

                // For roletype 1 or 2 only the event is posted and no activity is started; any
                // other value, including the default 0, opens MainActivity with point 3.
                int type = UserDefaults.getInstance().getValue("roletype", 0);
                if (type != 1 && type != 2) {
                    intent = new Intent(activity, MainActivity.class);
                }
                EventBus.getDefault().post(new MainAcStateEvent(3));
                if (intent != null) {
                    intent.putExtra("point", 3);
                }
                break;
            }
            case 5: {
                intent = new Intent(activity, MainActivity.class);
                EventBus.getDefault().post(new MainAcStateEvent(4));
                intent.putExtra("point", 4);
                break;
            }
        }

        // A null intent, from an unknown path or the roletype case, skips startActivity.
        if (intent != null) {
            activity.startActivity(intent);
        }

    }

    /**
     * The switches compare these with String.equals against URL.getPath(), so the leading slash
     * and the exact case are required, and a trailing slash does not match.
     */
    public static final String HOME_PATH = "/home";
    public static final String TEST_PATH = "/test";
    public static final String COMMON_LIST_PATH = "/common/list";
    public static final String GROUP_PATH = "/group";
    public static final String CONSULT_PATH = "/consult";
    public static final String MSG_PATH = "/msg";
    public static final String MY_PATH = "/my";
    public static final String DOCTOR_HOME_PATH = "/doctor/home";
    public static final String DOCTOR_CONSULT_INDEX_PATH = "/doctor/consult_index";
    public static final String DOCTOR_LISTEN_INDEX_PATH = "/doctor/listen_index";
    public static final String NEWS_PATH = "/news";
    public static final String MOOD_DIARY_PATH = "/mood_diary";
    public static final String SCALE_INDEX_PATH = "/scale/index";
    public static final String ALBUM_PATH = "/album";
    public static final String RECORD_SAVE_PATH = "/record/to_save";
    public static final String NEWS_DETAIL_PATH = "/news/detail";
    public static final String NEWS_DETAIL_VIDEO_PATH = "/news/detail_video";
    public static final String NEWS_DETAIL_LIVES_PATH = "/news/detail_lives";
    public static final String NEWS_DETAIL_2_PATH = "/news/detail_2";
    public static final String ROOM_INTO_PATH = "/room/into";

    public static final String LOGIN_PATH = "/login";
    public static final String LOGIN_SOPAN_PATH = "/loginsopan";
    public static final String LOGOUT_PATH = "/__logout__";

    public static final String ORDER_INTO_ROOM_PATH = "/consult/order_into_room";
    public static final String DELETE_ORDER_PATH = "/delete/order";
    public static final String PERFECT_INFO_PATH = "/order/perfect_info";
    public static final String LISTEN_ORDER_DETAIL_PATH = "/order/listen_detail";
    public static final String CONSULT_ORDER_DETAIL_PATH = "/order/consult_detail";
    public static final String USER_DETAIL_PATH = "/user/user_detail";
    public static final String MY_CONSULT_PATH = "/my/consult";
    public static final String MY_LISTEN_PATH = "/my/listen";
    public static final String DOCTOR_CONSULT_DETAIL_PATH = "/doctor/consult_detail";
    public static final String DOCTOR_LISTEN_DETAIL_PATH = "/doctor/listen_detail";
    public static final String DOCTOR_CONSULT_RESERVE_PATH = "/doctor/consult_reserve";
    public static final String DOCTOR_LISTEN_RESERVE_PATH = "/doctor/listen_reserve";
    public static final String SCORE_TO_SCORE_PATH = "/score/to_score";
    public static final String SCALE_SCALE_DETAIL_PATH = "/scale/scale_detail";
    public static final String PAY_ORDER_PATH = "/pay/order";
    public static final String MUSIC_DETAIL_PATH = "/music/detail";
    public static final String MUSIC_LIST_PATH = "/music/list";
    public static final String SCORE_COMMENT_RECEIVER_LIST_PATH = "/interaction/score/getScoreCommentReceiverListCard";

    public static final String MY_LONG_CONSULT_DETAIL_PATH = "/my/long/consult/detail";
    public static final String MY_CONSULT_LIST_PATH = "/my/consult/list";
    public static final String CUSTOM_CONSULT_ORDER_PATH = "/custom/consult/order";
    public static final String CUSTOM_CONSULT_PAY_ORDER_PATH = "/custom/consult/pay/order";

    public static final String MY_CONSULT_HOME_PATH = "/my/consult/home";
    public static final String ALBUM_DETAIL_PATH = "/album/detail";
    public static final String ALBUM_INFO_PATH = "/album/info";
    public static final String MY_CONSULT_DETAIL_PATH = "/my/consult/detail";

    public static final String GROUP_DETAIL_PATH = "/group/detail";
    public static final String GROUP_INFO_PATH = "/group/info";
    public static final String IM_TO_CUSTOM_PATH = "/im/toCustom";

    public static final String COLLEGE_INDEX_PATH = "/college/index";

    public static final String CUSTOM_CONSULTANT_LIST_PATH = "/custom/consultant/list";
    public static final String CUSTOM_CONSULTANT_HOME_PATH = "/custom/consultant/home";
    public static final String CONSULT_VIDEO_LIST_PATH = "/consult/video/list";
    public static final String CONSULT_VIDEO_HOME_PATH = "/consult/video/home";
    //优惠券我的
    public static final String MY_COUPON_PATH = "/my/coupon";
    //优惠券子页面
    public static final String COUPON_CHILDLIST_PATH = "/coupon/childlist";

    public static final String MUSIC_MLIST_PATH = "/music/mlist";
    public static final String STUDY_COURSE_PATH = "/study/course";
    public static final String MUSIC_MY_MLIST_PATH = "/music/my/mlist";
    public static final String COURSE_HOME_PATH = "/course/home";
    public static final String COURSE_LIST_PATH = "/course/list";
    public static final String MUSIC_INDEX_PATH = "/music/index";
    public static final String DOCTOR_LISTEN_FILTER_PATH = "/doctor/listen_filter";
    //咨询室过滤
    public static final String DOCTOR_CONSULT_FILTER_PATH = "/doctor/consult_filter";

    public static final String SCALE_LIST_PATH = "/scale/scale_list";
    public static final String LISTEN_ORDER_BACK_PATH = "/listen/order_back";


    /**
     * Fills routeTable with path-to-target pairs; several paths share one target, such as the six
     * tab paths that all point at the main activity, and calling this again only overwrites the
     * same keys.
     */
    public void registerRoutes() {
        routeTable.put(HOME_PATH, ActivityNames.mainActivityName);
        routeTable.put(TEST_PATH, ActivityNames.mainActivityName);
        routeTable.put(GROUP_PATH, ActivityNames.mainActivityName);
        routeTable.put(CONSULT_PATH, ActivityNames.mainActivityName);
        routeTable.put(MSG_PATH, ActivityNames.mainActivityName);
        routeTable.put(MY_PATH, ActivityNames.mainActivityName);

        routeTable.put(DOCTOR_CONSULT_DETAIL_PATH, ActivityNames.consultantHomeActivityName);
        routeTable.put(DOCTOR_LISTEN_FILTER_PATH, ActivityNames.chattalkDetailActivityName);
        routeTable.put(DOCTOR_CONSULT_FILTER_PATH, ActivityNames.consultationDetailActivityName);
        routeTable.put(PAY_ORDER_PATH, ActivityNames.payActivityName);
        routeTable.put(CUSTOM_CONSULT_PAY_ORDER_PATH, ActivityNames.consultPayActivityName);
        routeTable.put(MY_LONG_CONSULT_DETAIL_PATH, ActivityNames.myLongConsultDetailActivityName);
        routeTable.put(MY_CONSULT_DETAIL_PATH, ActivityNames.myConsultDetailActivityName);

        // These three paths point at the common fragment container, matching the
        // CommonFragmentActivity.start calls that dispatchScheme makes for them.
        routeTable.put(SCALE_INDEX_PATH, ActivityNames.commonFragmentActivityName);

        routeTable.put(MUSIC_DETAIL_PATH, ActivityNames.musicPlayActivityName);
        routeTable.put(MUSIC_LIST_PATH, ActivityNames.musicFragActivityName);

        routeTable.put(NEWS_PATH, ActivityNames.commonFragmentActivityName);
        routeTable.put(MOOD_DIARY_PATH, ActivityNames.commonFragmentActivityName);

        routeTable.put(NEWS_DETAIL_PATH, ActivityNames.universityDetailActivityName);
        routeTable.put(NEWS_DETAIL_VIDEO_PATH, ActivityNames.universityDetailActivityName);
        routeTable.put(NEWS_DETAIL_LIVES_PATH, ActivityNames.universityDetailActivityName);


        // The login path resolves through PageTargets rather than ActivityNames, the same target
        // that cases 29 and 34 use directly.
        routeTable.put(LOGIN_PATH, PageTargets.LOGIN);
        routeTable.put(LISTEN_ORDER_BACK_PATH, ActivityNames.backMoneyActivityName);

        routeTable.put(GROUP_INFO_PATH, ActivityNames.hobbyDetailActivityName);
        routeTable.put(GROUP_DETAIL_PATH, ActivityNames.groupNewsDetailsActivityName);
        routeTable.put(RECORD_SAVE_PATH, ActivityNames.recordActivityName);
        routeTable.put(USER_DETAIL_PATH, ActivityNames.adultActivityName);
        routeTable.put(ALBUM_INFO_PATH, ActivityNames.newSchoolHomeActivityName);
        routeTable.put(ALBUM_DETAIL_PATH, ActivityNames.newSchoolSubjectActivityName);
        routeTable.put(DOCTOR_CONSULT_RESERVE_PATH, ActivityNames.reserveTimeActivityName);
        routeTable.put(DOCTOR_LISTEN_RESERVE_PATH, ActivityNames.reserveChatTalkPayActivityName);
        // Listen detail and listen reservation share one target; dispatchScheme sends only
        // doctorId for both, while openPageForResult adds position for the detail path.
        routeTable.put(DOCTOR_LISTEN_DETAIL_PATH, ActivityNames.reserveChatTalkPayActivityName);
        routeTable.put(SCORE_TO_SCORE_PATH, ActivityNames.evaluationActivityName);
        // Both order detail paths share one target, and dispatchScheme appends start=2 or start=1
        // to tell them apart.
        routeTable.put(LISTEN_ORDER_DETAIL_PATH, ActivityNames.consultOrPourOrderActivityName);
        routeTable.put(CONSULT_ORDER_DETAIL_PATH, ActivityNames.consultOrPourOrderActivityName);
        routeTable.put(PERFECT_INFO_PATH, ActivityNames.mackConsultantActivityName);
        routeTable.put(MY_CONSULT_PATH, ActivityNames.myConsultOrListenListActivityName);
        routeTable.put(MY_LISTEN_PATH, ActivityNames.myConsultOrListenListActivityName);
    }

    /**
     * Only DOCTOR_HOME_PATH yields an intent, for DrMainActivity, and dispatchScheme calls this
     * with that path only.
     */
    private void openDoctorHome(Context context, String uriPath) {
        Intent intent = null;
        int tabIndex = -1;

        switch (uriPath) {
            case DOCTOR_HOME_PATH: {
                tabIndex = 0;
                break;
            }

        }

        switch (tabIndex) {
            case 0: {
                intent = new Intent(context, DrMainActivity.class);
                break;
            }
        }

        context.startActivity(intent);

    }


    /**
     * Only SCALE_SCALE_DETAIL_PATH is opened for a result, through openH5Page with a null context,
     * so its for-result branch uses this activity and requestCode; every other URL goes to
     * openScheme, which drops requestCode and args.
     */
    public void navigate(Activity activity, String schemeUrl, int requestCode, Object... args) {
        Logger.e("somao--", "2  schemeurl  " + schemeUrl);
        if (schemeUrl == null) {
            return;
        }
        // A null result from parseUrl, such as for an unknown scheme, ends the call silently, as
        // in the other entry points.
        URL uri = parseUrl(schemeUrl);
        if (uri == null) {
            return;
        }
        Logger.e("somao--", " uri.getPath  " + uri.getPath());

        String uriPath = uri.getPath();
        int tabIndex = -1;
        switch (uriPath) {
            case SCALE_SCALE_DETAIL_PATH: {
                tabIndex = 0;
                break;
            }
        }
        switch (tabIndex) {
            // openH5Page builds the questionnaire URL from a template, so routeTable is not
            // consulted for this path.
            case 0: {
                openH5Page(activity, null, uri, requestCode);
                break;
            }
            default: {
                openScheme(activity, schemeUrl);
            }
        }
    }

    private boolean isParamValid(String param) {
        if (param == null) {
            return false;
        }
        String[] paramKVSplit = param.split("=");
        if (paramKVSplit[1].equals("null")) {
            return false;
        }
        if (paramKVSplit[1].equals("")) {
            return false;
        }

        return true;
    }


    /**
     * The (Object[]) cast makes args itself null inside dispatchScheme, not a one-element array
     * holding null, so case 7's args != null check fails and it reads query parameters.
     */
    public void openScheme(Context context, String schemeUrl) {
        if (schemeUrl == null) {
            return;
        }
        dispatchScheme(context, schemeUrl, (Object[]) null);
    }

    /**
     * flag is boxed into args[0] as an Integer; dispatchScheme reads args only in case 7, where
     * the instanceof String test fails, so the flag does not affect the launch.
     */
    public void openSchemeWithFlag(Context context, String schemeUrl, int flag) {
        if (schemeUrl == null) {
            return;
        }
        dispatchScheme(context, schemeUrl, flag, null);
    }

    /**
     * Five paths go through openActivityWithQueryParams so that the target opens for a result with
     * requestCode; DOCTOR_CONSULT_DETAIL_PATH goes through openPageWithOrigin, which starts
     * normally and ignores requestCode.
     */
    public void openPageForResult(Activity activity, String schemeUrl, int requestCode, Object... args) {
        if (schemeUrl == null) {
            return;
        }
        URL uri = parseUrl(schemeUrl);
        if (uri == null) {
            return;
        }
        String uriPath = uri.getPath();
        int tabIndex = -1;

        switch (uriPath) {
            case ALBUM_INFO_PATH: {
                tabIndex = 0;
                break;
            }
            case ALBUM_DETAIL_PATH: {
                tabIndex = 1;
                break;
            }
            case USER_DETAIL_PATH: {
                tabIndex = 2;
                break;
            }
            case DOCTOR_CONSULT_DETAIL_PATH: {
                tabIndex = 3;
                break;
            }
            case DOCTOR_LISTEN_DETAIL_PATH: {
                tabIndex = 4;
                break;
            }
        }

        switch (tabIndex) {
            case 0: {
                // A query "albumId=12" passes albumId "12" along with simpleName.
                openActivityWithQueryParams(activity, uri, requestCode, "albumId");
                break;
            }
            case 1: {
                openActivityWithQueryParams(activity, uri, requestCode, "contentId");
                break;
            }
            case 2: {
                openActivityWithQueryParams(activity, uri, requestCode, "userId", "position");
                break;
            }
            case 3: {
                openPageWithOrigin(activity, uri, schemeUrl);
                break;
            }
            case 4: {
                openActivityWithQueryParams(activity, uri, requestCode, "doctorId", "position");
                break;
            }
            default: {
                //其它page直接预约到dispatchScheme中处理
                dispatchScheme(activity, schemeUrl, args);
            }
        }

    }


    /**
     * Works in two steps: the first switch turns the path into a case number and the second acts
     * on it. A new route needs a case in both switches, since a number the second switch lacks,
     * like -1 for an unmatched path, falls into default. The numbering skips values such as 18,
     * 25, 49 and 58, which no path produces.
     */
    public void dispatchScheme(Context context, String schemeUrl, Object... args) {
        Logger.e("somao--", "1  schemeurl  " + schemeUrl);
        if (schemeUrl == null) {
            return;
        }
        URL uri = parseUrl(schemeUrl);
        if (uri == null) {
            return;
        }
        Logger.e("somao--", "1  uri.getPath()  " + uri.getPath());

        String uriPath = uri.getPath();
        int tabIndex = -1;

        // Every case here only assigns a number; no side effect happens until the second switch.
        switch (uriPath) {
            case HOME_PATH: {
                tabIndex = 0;
                break;
            }
            case TEST_PATH: {
                tabIndex = 1;
                break;
            }
            case GROUP_PATH: {
                tabIndex = 2;
                break;
            }
            case CONSULT_PATH: {
                tabIndex = 3;
                break;
            }
            case MSG_PATH: {
                tabIndex = 4;
                break;
            }
            case MY_PATH: {
                tabIndex = 5;
                break;
            }
            case DOCTOR_HOME_PATH: {
                tabIndex = 6;
                break;
            }
            case DOCTOR_CONSULT_FILTER_PATH: {
                tabIndex = 7;
                break;
            }
            case DOCTOR_LISTEN_FILTER_PATH: {
                tabIndex = 8;
                break;
            }
            case DOCTOR_CONSULT_DETAIL_PATH: {
                tabIndex = 9;
                break;
            }
            case DOCTOR_LISTEN_DETAIL_PATH: {
                tabIndex = 10;
                break;
            }
            case USER_DETAIL_PATH: {
                tabIndex = 11;
                break;
            }
            case MY_CONSULT_PATH: {
                tabIndex = 12;
                break;
            }
            case MY_LISTEN_PATH: {
                tabIndex = 13;
                break;
            }
            case DOCTOR_CONSULT_RESERVE_PATH: {
                tabIndex = 14;
                break;
            }
            case DOCTOR_LISTEN_RESERVE_PATH: {
                tabIndex = 15;
                break;
            }
            case LOGIN_PATH: {
                tabIndex = 16;
                break;
            }
            case LOGIN_SOPAN_PATH: {
                tabIndex = 17;
                break;
            }
            case LOGOUT_PATH: {
                tabIndex = 19;
                break;
            }
            case SCALE_SCALE_DETAIL_PATH: {
                tabIndex = 20;
                break;
            }
            case PAY_ORDER_PATH: {
                tabIndex = 21;
                break;
            }
            case NEWS_PATH: {
                tabIndex = 22;
                break;
            }
            case ROOM_INTO_PATH: {
                tabIndex = 23;
                break;
            }

            case SCORE_TO_SCORE_PATH: {
                tabIndex = 24;
                break;
            }
            case MUSIC_DETAIL_PATH: {
                tabIndex = 26;
                break;
            }
            case COLLEGE_INDEX_PATH: {
                tabIndex = 27;
                break;
            }
            case MUSIC_LIST_PATH: {
                tabIndex = 28;
                break;
            }
            case IM_TO_CUSTOM_PATH: {
                tabIndex = 29;
                break;
            }
            case GROUP_INFO_PATH: {
                tabIndex = 30;
                break;
            }
            case GROUP_DETAIL_PATH: {
                tabIndex = 31;
                break;
            }
            case DOCTOR_CONSULT_INDEX_PATH: {
                tabIndex = 32;
                break;
            }
            case DOCTOR_LISTEN_INDEX_PATH: {
                tabIndex = 33;
                break;
            }
            case MOOD_DIARY_PATH: {
                tabIndex = 34;
                break;
            }
            case SCALE_INDEX_PATH: {
                tabIndex = 35;
                break;
            }
            case ALBUM_PATH: {
                tabIndex = 36;
                break;
            }
            case CUSTOM_CONSULT_ORDER_PATH: {
                tabIndex = 37;
                break;
            }
            case CUSTOM_CONSULT_PAY_ORDER_PATH: {
                tabIndex = 38;
                break;
            }
            case MY_LONG_CONSULT_DETAIL_PATH: {
                tabIndex = 39;
                break;
            }
            case MY_CONSULT_DETAIL_PATH: {
                tabIndex = 40;
                break;
            }
            case ALBUM_INFO_PATH: {
                tabIndex = 41;
                break;
            }
            case ALBUM_DETAIL_PATH: {
                tabIndex = 42;
                break;
            }
            case MY_COUPON_PATH: {
                tabIndex = 43;
                break;
            }
            case NEWS_DETAIL_PATH: {
                tabIndex = 44;
                break;
            }
            case RECORD_SAVE_PATH: {
                tabIndex = 45;
                break;
            }
            case LISTEN_ORDER_DETAIL_PATH: {
                tabIndex = 46;
                break;
            }
            case CONSULT_ORDER_DETAIL_PATH: {
                tabIndex = 47;
                break;
            }
            case CUSTOM_CONSULTANT_HOME_PATH: {
                tabIndex = 48;
                break;
            }
            case CONSULT_VIDEO_LIST_PATH: {
                tabIndex = 50;
                break;
            }
            case CONSULT_VIDEO_HOME_PATH: {
                tabIndex = 51;
                break;
            }
            case NEWS_DETAIL_2_PATH: {
                tabIndex = 52;
                break;
            }
            case MUSIC_INDEX_PATH: {
                tabIndex = 53;
                break;
            }

            case MUSIC_MLIST_PATH: {
                tabIndex = 54;
                break;
            }
            case MUSIC_MY_MLIST_PATH: {
                tabIndex = 55;
                break;
            }
            case COURSE_HOME_PATH: {
                tabIndex = 56;
                break;
            }
            case COURSE_LIST_PATH: {
                tabIndex = 57;
                break;
            }
            case COUPON_CHILDLIST_PATH: {
                tabIndex = 59;
                break;
            }
            case SCORE_COMMENT_RECEIVER_LIST_PATH: {
                tabIndex = 60;
                break;
            }
            case COMMON_LIST_PATH: {
                tabIndex = 61;
                break;
            }

            case SCALE_LIST_PATH: {
                tabIndex = 62;
                break;
            }
            case LISTEN_ORDER_BACK_PATH: {
                tabIndex = 63;
                break;
            }
            case STUDY_COURSE_PATH: {
                tabIndex = 64;
                break;
            }
            case NEWS_DETAIL_LIVES_PATH: {
                tabIndex = 65;
                break;
            }
            case NEWS_DETAIL_VIDEO_PATH: {
                tabIndex = 66;
                break;
            }
            case ORDER_INTO_ROOM_PATH: {
                tabIndex = 67;
                break;
            }
            case PERFECT_INFO_PATH: {
                tabIndex = 68;
                break;
            }
            case MY_CONSULT_HOME_PATH: {
                tabIndex = 69;
                break;
            }
            case MY_CONSULT_LIST_PATH: {
                tabIndex = 70;
                break;
            }
        }

        switch (tabIndex) {
            case 0: {
                // Tab paths go through openMainTab with the path constant rather than the original
                // URL, so their query parameters are dropped.
                openMainTab(context, HOME_PATH);

                break;
            }
            case 1: {
                openMainTab(context, TEST_PATH);
                break;
            }
            case 2: {
                // GROUP_PATH opens the "circlefg" fragment page instead of going through
                // openMainTab.
                CommonFragmentActivity.start(context, "circlefg");
                break;
            }
            case 3: {
                openMainTab(context, CONSULT_PATH);
                break;
            }
            case 4: {
                openMainTab(context, MSG_PATH);
                break;
            }
            case 5: {
                openMainTab(context, MY_PATH);
                break;
            }
            case 6: {
                openDoctorHome(context, DOCTOR_HOME_PATH);
                break;
            }
            case 7: {
                // A String first argument, supplied by a direct call or through openPageForResult,
                // is passed as "name"; any other args, including the Integer from
                // openSchemeWithFlag, fall back to the title, key and value query parameters.
                if (args != null && args.length > 0 && args[0] instanceof String) {
                    String name = (String) args[0];
                    NavigationBuilder.create()
                            .withParam("name", name)
                            .navigate(routeTable.get(DOCTOR_CONSULT_FILTER_PATH), false, context);
                } else {
                    openPageWithQueryParams(context, uri, "title", "key", "value");
                }
                break;
            }
            case 8: {
                openPageWithQueryParams(context, uri, "title", "key", "value");
                break;
            }
            case 9: {
                // The consultant detail page receives the whole original scheme string as
                // originUrl rather than individual parameters.
                openPageWithOrigin(context, uri, schemeUrl);
                break;
            }

            case 10: {
                openPageWithQueryParams(context, uri, "doctorId");
                break;
            }
            case 11: {
                openPageWithQueryParams(context, uri, "userId");
                break;
            }
            case 12: {
                // MY_CONSULT_PATH and MY_LISTEN_PATH share one target and are told apart only by
                // the integer "start", 1 or 2.
                NavigationBuilder.create().withParam("start", 1).navigate(routeTable.get(MY_CONSULT_PATH), false, context);
                break;
            }
            case 13: {
                NavigationBuilder.create().withParam("start", 2).navigate(routeTable.get(MY_LISTEN_PATH), false, context);
                break;
            }
            case 14: {
                // The consult reservation also takes serviceType, while the listen reservation in
                // case 15 takes only doctorId from the same kind of query.
                openPageWithQueryParams(context, uri, "doctorId", "serviceType");
                break;
            }
            case 15: {
                openPageWithQueryParams(context, uri, "doctorId");
                break;
            }
            case 16: {
                // The original scheme string, not the rewritten URL, is handed on to the login
                // screen.
                LoginActivity.start(context, 0, schemeUrl);
                break;
            }
            case 17: {
                LoginSopanActivity.startWithChildScheme(context, 0, schemeUrl);
                break;
            }
            case 19: {
                // Logout runs only when a user is logged in, and the LOGOUT event is posted after
                // logout() returns.
                if (CurrentData.getInstance().isLogin()) {
                    Logger.e("userEvent", "Scheme退出登录");
                    CurrentData.getInstance().logout();
                    EventBus.getDefault().post(new LoginStateEvent(LoginStateEvent.LOGOUT));
                }
                break;
            }
            case 20: {
                //跳转到问卷详情页
                openH5Page(null, context, uri, 2457);
                break;
            }
            case 21: {
                // Replaces every "source" in the string with "tag", so "?orderId=9&source=app"
                // arrives as orderId "9" and tag "app"; the path stays the same, so the routeTable
                // lookup is unchanged.
                String url = schemeUrl.replace("source", "tag");
                URL uri2 = parseUrl(url);
                openPageWithQueryParams(context, uri2, "orderId", "tag");
                break;
            }
            case 22: {
                CommonFragmentActivity.start(context, "informlist");
                break;
            }
            case 23: {
                // Matching ROOM_INTO_PATH here makes it a no-op instead of letting it reach the
                // ACTION_VIEW default.
                break;
            }
            case 24: {
                // Scoring takes orderId, doctorId and type from the query; names missing from a
                // non-empty query are sent as null.
                openPageWithQueryParams(context, uri, "orderId", "doctorId", "type");
                break;
            }
            //音乐播放页
            case 26: {
                openPageWithQueryParams(context, uri, "musicId", "backStop", "tagId", "appBusinessId");
                break;
            }

            case 27: {
                // No named parameters are copied, so the target receives only simpleName.
                openPageWithQueryParams(context, uri);
                break;
            }
            case 28: {
                openPageWithQueryParams(context, uri, "type");
                break;
            }
            case 29: {
                // When a user is already logged in, this path does nothing; otherwise it opens
                // login with type 0.
                if(!CurrentData.getInstance().isLogin()){
                    NavigationBuilder.create()
                            .withParam("type", 0)
                            .navigate(PageTargets.LOGIN, false, context);
                }
                break;
            }
            case 30: {
                openPageWithQueryParams(context, uri, "groupId");
                break;
            }
            case 31: {
                openPageWithQueryParams(context, uri, "momentId");
                break;
            }
            case 32: {
                // The doctor consult and listen index paths open fixed fragment pages by key
                // rather than going through routeTable.
                CommonFragmentActivity.start(context, "consultfg");
                break;
            }
            case 33: {
                CommonFragmentActivity.start(context, "listenerfg");
                break;
            }
            case 34: {
                // The mood diary page opens only for a logged-in user; otherwise login opens with
                // type 0.
                if (!CurrentData.getInstance().isLogin()) {
                    NavigationBuilder.create()
                            .withParam("type", 0)
                            .navigate(PageTargets.LOGIN, false, context);
                } else {
                    CommonFragmentActivity.start(context, "moodfrg");
                }
                break;
            }
            case 35: {
                CommonFragmentActivity.start(context, "psychologicalfg");
                break;
            }
            case 36: {
                openPageWithQueryParams(context, uri);
                break;
            }
            case 37: {
                trackContainerPage(context, uri, schemeUrl, 6);
                break;
            }
            case 38: {
                openPageWithOrigin(context, uri, schemeUrl);

                break;
            }

            case 39: {


                openPageWithOrigin(context, uri, schemeUrl);

                break;
            }
            case 40: {

                openPageWithOrigin(context, uri, schemeUrl);
                break;
            }
            case 41: {

                // Takes the same albumId parameter as openPageForResult's album info case, but the
                // page is started without a result.
                openPageWithQueryParams(context, uri, "albumId");
                break;
            }
            case 42: {
                openPageWithQueryParams(context, uri, "contentId");
                break;
            }
            case 43: {
                // Passes the empty string as the only parameter name, so in effect only simpleName
                // reaches the target unless the query holds a pair with an empty key.
                openPageWithQueryParams(context, uri, "");
                break;
            }
            case 44: {
                // openUniversityPage passes startType as given: 2 here, 3 for NEWS_DETAIL_2_PATH,
                // 1 for the lives path and 0 for the video path.
                openUniversityPage(context, uri, 2);
                break;
            }

            case 45: {
                openPageWithQueryParams(context, uri);
                break;
            }
            case 46: {
                // Appends start=2 with "&" if the URL already has a query, else with "?":
                // "?orderId=5" becomes "?orderId=5&start=2", and "start" then arrives as the
                // string "2", unlike the integer used in cases 12 and 13.
                String url = schemeUrl + (schemeUrl.contains("?") ? "&" : "?") + "start=2";
                URL url2 = parseUrl(url);
                openPageWithQueryParams(context, url2, "orderId", "start");


                break;
            }
            case 47: {
                // Same as case 46 but with start=1, so both order paths share one target and
                // differ only by this value.
                String url = schemeUrl + (schemeUrl.contains("?") ? "&" : "?") + "start=1";
                URL url2 = parseUrl(url);
                openPageWithQueryParams(context, url2, "orderId", "start");
                break;
            }
            case 48: {
                // Container type per case: 53 to 55 pass 1, 56 and 57 pass 2, 61 passes 3, 59
                // passes 4, 60 passes 5, 37 passes 6, 69 and 70 pass 7, 48 passes 8, and 50 and 51
                // pass 9.
                trackContainerPage(context, uri, schemeUrl, 8);
                break;
            }
            case 50: {
                trackContainerPage(context, uri, schemeUrl, 9);
                break;
            }
            case 51: {
                trackContainerPage(context, uri, schemeUrl, 9);
                break;
            }
            case 52: {

                openUniversityPage(context, uri, 3);

                break;
            }


            case 53: {
                trackContainerPage(context, uri, schemeUrl, 1);
                break;
            }

            case 54: {
                trackContainerPage(context, uri, schemeUrl, 1);
                break;
            }
            case 55: {
                trackContainerPage(context, uri, schemeUrl, 1);
                break;
            }
            case 56:
                trackContainerPage(context, uri, schemeUrl, 2);
                break;
            case 57:
                trackContainerPage(context, uri, schemeUrl, 2);
                break;
            case 59:
                trackContainerPage(context, uri, schemeUrl, 4);
                break;
            case 60:
                trackContainerPage(context, uri, schemeUrl, 5);
                break;
            case 61:
                trackContainerPage(context, uri, schemeUrl, 3);
                break;
            case 62:
                openPageWithQueryParams(context, uri, "categoryId");
                break;
            case 63:
                // This page receives five query values, each as decoded text; price is not parsed
                // into a number here.
                openPageWithQueryParams(context, uri, "imageUrl", "name", "content", "price", "orderId");
                break;
            case 64:
                openPageWithQueryParams(context, uri);
                break;
            case 65: {
                openUniversityPage(context, uri, 1);
                break;
            }
            case 66: {
                openUniversityPage(context, uri, 0);
                break;
            }
            case 67: {
                // parseQuery(uri).get returns null when orderId is absent, and that null is passed
                // on.
                NavigationBuilder.create()
                        .withParam("orderId", parseQuery(uri).get("orderId"))
                        .navigate(routeTable.get(ORDER_INTO_ROOM_PATH), false, context);
                break;
            }
            case 68: {
                // Unlike case 67, a fixed title is sent along with orderId.
                NavigationBuilder.create()
                        .withParam("title", "完善信息")
                        .withParam("orderId", parseQuery(uri).get("orderId"))
                        .navigate(routeTable.get(PERFECT_INFO_PATH), false, context);
                break;
            }
            case 69: {
                trackContainerPage(context, uri, schemeUrl, 7);
                break;
            }
            case 70: {
                trackContainerPage(context, uri, schemeUrl, 7);
                break;
            }
            default: {
                // Unmatched paths reopen the original, unrewritten scheme string with ACTION_VIEW
                // so that any app or intent filter registered for it can handle it; with no
                // handler, startActivity throws ActivityNotFoundException.
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(schemeUrl);
                intent.setData(content_url);
                context.startActivity(intent);

            }
        }
    }

    /**
     * 打开问卷H5页面；requestcode为2457且context不为空时直接启动，否则用activity启动并等待结果
     *
     * @param activity
     * @param context
     * @param uri
     */
    private void openH5Page(Activity activity, Context context, URL uri, int requestcode) {
        // The template comes from ChatModeState, and each bracketed placeholder is replaced from
        // the query, with style defaulting to "common" and orderId and page to empty. For the
        // template "id=[scaleId]&s=[style]" and the query "scaleId=7", the result is
        // "id=7&s=common". With an empty query the placeholders stay as they are, and an empty
        // template opens nothing.
        String url = ChatModeState.getScaleUrlTemplate();
        if (!TextUtils.isEmpty(url)) {
            String orderId = null;
            Map<String, String> queryMap = parseQuery(uri);
            if (!queryMap.isEmpty()) {
                String scaleId = queryMap.get("scaleId");
                url = url.replace("[scaleId]", scaleId);
                if (queryMap.get("style") != null) {
                    url = url.replace("[style]", queryMap.get("style"));
                } else {
                    url = url.replace("[style]", "common");
                }

                orderId = queryMap.get("orderId");
                if (orderId != null) {
                    url = url.replace("[orderId]", orderId);
                } else {
                    url = url.replace("[orderId]", "");
                }

                String page = queryMap.get("page");
                if (page != null) {
                    url = url.replace("[page]", page);
                } else {
                    url = url.replace("[page]", "");
                }
            }
        }

        if (!TextUtils.isEmpty(url)) {
            // Only the 2457 call from dispatchScheme passes a context; navigate passes a null
            // context, so it always takes the startActivityForResult branch with its own
            // requestCode, even if that is 2457.
            if (requestcode == 2457 && context != null) {
                String mSimpleName = ActivityManager.Companion.getInstance().getTopActivity().getLocalClassName();
                Logger.e("somao--", "mSimpleName   开始 " + mSimpleName);
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("html_title", true);
                intent.putExtra("simpleName", mSimpleName);
                // Started without a result, so nothing comes back to the caller.
                context.startActivity(intent);
            } else {
                String mSimpleName = ActivityManager.Companion.getInstance().getTopActivity().getLocalClassName();
                Logger.e("somao--", "mSimpleName   开始 " + mSimpleName);
                Intent intent = new Intent(activity, WebActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("html_title", true);
                intent.putExtra("simpleName", mSimpleName);
                // activity must be non-null here; the result returns to it under requestcode.
                activity.startActivityForResult(intent, requestcode);
            }
        }
    }

    /**
     * 按容器页参数(pageType、containerId)打开容器页
     *
     * @param context
     * @param uriPath
     * @param originUrl
     * @param containerType
     */
    public void trackContainerPage(Context context, URL uriPath, String originUrl, int containerType) {

        // Reads pageType and containerId from the query; pageType defaults to "1001", and without
        // a containerId nothing opens.
        String pageType = null;
        String containerId = null;          //容器列表对应的id

        Map<String, String> queryMap = parseQuery(uriPath);
        pageType = queryMap.get("pageType");
        containerId = queryMap.get("containerId");

        if (TextUtils.isEmpty(pageType)) {
            pageType = "1001";
        }

        if (TextUtils.isEmpty(containerId)) {
            return;
        }
        int containerPageType = -1;

        // Only "1001" leads to a launch: "1002" sets 1, which the next switch has no case for, and
        // any other value keeps -1.
        switch (Objects.requireNonNull(pageType)) {

            case "1001":
                containerPageType = 0;
                break;
            case "1002":
                containerPageType = 1;
                break;
        }

        switch (containerPageType) {
            case -1:
                break;
            case 0:
                // Type 1 picks the music home page when containerId contains "20100" and the music
                // list page otherwise; e.g. containerId "x20100y" picks the home page.
                if (containerType == 1) {
                    NavigationBuilder navigationBuilder = NavigationBuilder.create();
                    navigationBuilder.withParam("containerId", containerId);
                    navigationBuilder.withParam("originUrl", originUrl);
                    if (containerId.contains("20100")) {
                        navigationBuilder.navigate(ActivityNames.musicHomeActivityName, false, context);
                    } else {
                        navigationBuilder.navigate(ActivityNames.commonMusicListActivityName, false, context);
                    }
                } else if (containerType >= 2 && containerType <= 9) {
                    //其它容器类型打开各自的卡片页面；定制咨询订单（6）没有对应页面，只设置参数
                    NavigationBuilder navigationBuilder = NavigationBuilder.create();
                    navigationBuilder.withParam("containerId", containerId);
                    navigationBuilder.withParam("originUrl", originUrl);
                    // The URL path decides between home and list targets for types 2 and 9.
                    String target = containerPageName(uriPath.getPath(), containerType);
                    if (target != null) {
                        navigationBuilder.navigate(target, false, context);
                    }
                }


                break;

        }
    }

    /**
     * 容器类型对应的卡片页面：课程首页/列表、通用列表、优惠券、评价列表、我的咨询、定制咨询师、咨询师视频
     */
    private String containerPageName(String path, int containerType) {
        // For type 2, only COURSE_HOME_PATH yields the course home page and any other path yields
        // the list; type 9 likewise splits on CONSULT_VIDEO_HOME_PATH. Types 1 and 6 give null, so
        // trackContainerPage opens nothing for 6 and handles 1 before calling here.
        switch (containerType) {
            case 2:
                return COURSE_HOME_PATH.equals(path) ? ActivityNames.courseHomeActivityName : ActivityNames.courseListActivityName;
            case 3:
            case 4:
            case 5:
                return ActivityNames.courseListActivityName;
            case 7:
                return ActivityNames.myConsultHomeActivityName;
            case 8:
                return ActivityNames.consultantHomeListActivityName;
            case 9:
                return CONSULT_VIDEO_HOME_PATH.equals(path) ? ActivityNames.videoHomeActivityName : ActivityNames.videoListActivityName;
            default:
                return null;
        }
    }

    /**
     * 打开有多个query参数的Activity, 参数名从params中获取
     **/
    public void openPageWithQueryParams(Context context, URL uri, String... params) {
        // Each name in params is copied from the query, a missing one as a null value, but if the
        // query is empty none are copied at all; simpleName, the top activity's local class name,
        // is added in every case.
        String mSimpleName = ActivityManager.Companion.getInstance().getTopActivity().getLocalClassName();
        Map<String, String> queryMap = parseQuery(uri);
        NavigationBuilder builder = NavigationBuilder.create();
        if (!queryMap.isEmpty()) {
            for (String param : params) {
                builder.withParam(param, queryMap.get(param));
            }
        }
        builder.withParam("simpleName", mSimpleName);
        // The target is looked up by the URL path, so one helper serves every route registered in
        // routeTable, and an unregistered path gives a null target.
        builder.navigate(routeTable.get(uri.getPath()), false, context);
    }

    /**
     * 打开需要带上当前scheme原始url的页面
     *
     * @param context
     * @param uri
     * @param originUrl 当前的scheme原始url
     */
    public void openPageWithOrigin(Context context, URL uri, String originUrl) {
        // Passes no individual query values; the receiving page gets the whole originUrl plus
        // simpleName, with the target looked up in routeTable by path.
        String mSimpleName = ActivityManager.Companion.getInstance().getTopActivity().getLocalClassName();
        NavigationBuilder builder = NavigationBuilder.create();
        builder.withParam("simpleName", mSimpleName);
        builder.withParam("originUrl", originUrl);
        builder.navigate(routeTable.get(uri.getPath()), false, context);
    }

    /**
     * Returns "" when the key is absent or the query is empty; a present key returns its decoded
     * value.
     */
    public String getQueryParam(URL uri, String param) {
        Map<String, String> queryMap = parseQuery(uri);
        String value = "";
        if (!queryMap.isEmpty() && queryMap.containsKey(param)) {
            value = queryMap.get(param);
        }
        return value;
    }

    /**
     * Copies parameters the same way as openPageWithQueryParams, but the target is opened through
     * navigateForResult on the given activity with requestCode.
     */
    public void openActivityWithQueryParams(Activity activity, URL uri, int requestCode, String... params) {
        String mSimpleName = ActivityManager.Companion.getInstance().getTopActivity().getLocalClassName();
        Map<String, String> queryMap = parseQuery(uri);
        NavigationBuilder builder = NavigationBuilder.create();
        if (!queryMap.isEmpty()) {
            for (String param : params) {
                builder.withParam(param, queryMap.get(param));
            }
        }
        builder.withParam("simpleName", mSimpleName);
        builder.navigateForResult(routeTable.get(uri.getPath()), false, activity, requestCode);
    }


    /**
     * Opens the fixed university detail target, not a routeTable entry, and only when the query
     * has at least one parameter; contentId may still be null if the query lacks it.
     */
    private void openUniversityPage(Context context, URL uri, int type) {
        Map<String, String> queryMap = parseQuery(uri);
        System.out.println("=======trace======startUniversityActivity");
        if (!queryMap.isEmpty()) {
            NavigationBuilder.create()
                    .withParam("contentId", queryMap.get("contentId"))
                    .withParam("startType", type)
                    .navigate(ActivityNames.universityDetailActivityName, false, context);
        }
    }


    /**
     * 将URL中的查询字符串（Query）解析为Map<String, String>，key表示参数名，value表示参数值
     *
     * @param uri URL地址
     * @return
     */
    public static Map<String, String> parseQuery(URL uri) {
        // When StringUtils.isEmpty accepts the query, an empty map is returned. Pieces are split
        // only at their first "=", so values may contain "="; values are decoded with Uri.decode
        // but keys are not, and a later duplicate key overwrites an earlier one. A piece without
        // "=" throws inside the inner try and is skipped, so "a=1&b=x%20y&c" gives {a=1, b=x y}.
        String query = uri.getQuery();

        Map<String, String> paramsMap = new HashMap<>();
        if (StringUtils.isEmpty(query)) {
            return paramsMap;
        }

        try {
            // The "&" branch also needs an "=" somewhere; a query with "&" but no "=", or with no
            // "=" at all like "flag", skips both branches and gives an empty map.
            if (!query.isEmpty() && query.contains("&") && query.contains("=")) {
                String[] paramsArray = query.split("&");
                for (String paramStr : paramsArray) {
                    try {
                        String[] paramArray = paramStr.split("=", 2);
                        paramsMap.put(paramArray[0], Uri.decode(paramArray[1]));
                    } catch (Exception e) {
                    }
                }

            } else if (!query.isEmpty() && query.contains("=")) {     //query 仅传单个参数时候
                // Without "&" the whole query is one pair, so "id=a=b" gives the key "id" and the
                // value "a=b".
                String[] paramArray = query.split("=", 2);
                paramsMap.put(paramArray[0], Uri.decode(paramArray[1]));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return paramsMap;
    }
}
