package com.zendemex.base.constant;

/**
 * Business types of the generic checkout and the order values its result screen reports.
 */
public class Constant {

    public static final String TYPE_COURSE = "course";
    public static final String TYPE_SCHOOL = TYPE_COURSE;
    public static final String TYPE_SCALE = "scale";
    public static final String TYPE_CONSULT = "consult";
    public static final String TYPE_TALK = "talk";

    public static String ORDER_ID = "";
    public static String ORDER_EXTRA_INFO = "";
    public static double ORIGINAL_ORDER_PRICE;
    public static double PREFERENTIAL_AMOUNT;
    public static double ORDER_PAID_AMOUNT;
    public static String ORDER_SOURCE = "";
    public static String ORDER_NOTE = "";
}
