package com.zendemex.base.constant;

/**
 * Values shared across screens: business tags and the payment hand-off between the checkout
 * screens, the pay SDK callbacks and the result screens.
 */
public class AppConstants {

    /** Business tags of an order; a tag picks the pay paths and goes on as "type_key". */
    public static final String TAG_COURSE = Constant.TYPE_COURSE;
    public static final String TAG_SCALE = Constant.TYPE_SCALE;
    public static final String TAG_CONSULT = Constant.TYPE_CONSULT;
    public static final String TAG_TALK = Constant.TYPE_TALK;

    /** Event 10010 objects: a paid scale refreshes my tests, a paid course my courses. */
    public static final String REFRESH_PSY_TEST_LIST = TAG_SCALE;
    public static final String SOCKET_UNBIND_CLASS_SUCCESS = TAG_COURSE;

    /** The member type of a consultant (doctor), as CurrentData.consultantType() reads it. */
    public static final int MEMBER_TYPE_DOCTOR = 0;

    /** The set of mood images that MoodImageStore serves to the mood picker. */
    public static final int MOOD_IMAGE_TYPE = 1;

    /** Search tab type of articles (FindSearchActivity.TYPE_ARTICLE). */
    public static final int TYPE_ARTICLE = 2;

    /** Extra key of an order's pay deadline (epoch ms). */
    public static final String EXTRA_OVER_TIME = "realOverTime";

    // The order being paid
    public static String orderId;
    public static String doctorId;
    public static String doctorName;
    public static String tag;
    public static String typeKey;
    /** 0: generic checkout (PayResultActivity), other: consult checkout (ConsultPayResultActivity). */
    public static int payScene;
    public static String payType;
    public static String payTypeName;
    public static String payExtra;
    public static String businessType;
    public static String businessId;
    public static String consultExtraKey = EXTRA_OVER_TIME;
    public static long consultExtraValue;
    public static long realOverTime;
    public static double originPrice;
    public static double discountAmount;
    public static double payPrice;

    // Generic checkout
    public static String payBusinessId;
    public static String payBusinessType;
    public static int payStatus;
}
