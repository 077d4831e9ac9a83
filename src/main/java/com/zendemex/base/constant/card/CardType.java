/*
 * Holds the integer codes a card page compares against CommonCardBean.cardType to choose how each
 * card is drawn. Several names are aliases of one code, so they compare equal and are drawn alike.
 */
package com.zendemex.base.constant.card;

/**
 * The card types a card page's server answer uses (CommonCardBean.cardType).
 */
public final class CardType {

    /**
     * Only constants; no instance is ever made.
     */
    private CardType() {
    }

    /** Not shown. */
    public static final int HIDDEN = 0;
    /**
     * Alias of HIDDEN; a card with either name carries the same code, 0.
     */
    public static final int EXCLUDED = HIDDEN;
    /** A group whose children (cardGroup) are shown under a title row. */
    public static final int CARD_GROUP = 1;
    public static final int GROUP = CARD_GROUP;
    /** The title row of a group. */
    public static final int GROUP_TITLE = 2;
    /**
     * Alias of GROUP_TITLE (2), the title row above a group's children.
     */
    public static final int GROUP_HEADER = GROUP_TITLE;
    public static final int ONLY_TITLE = 3;
    public static final int SUBTITLE = 4;
    public static final int EMPTY_CONTENT = 5;
    /** Page parts: toolbar functions, tabs, banner, hot news. */
    public static final int EXPAND = 6;
    /**
     * EXPAND, EXPAND_WIDGET and FUN_ITEMS are all 6, so any of them matches the same card.
     */
    public static final int EXPAND_WIDGET = EXPAND;
    public static final int FUN_ITEMS = EXPAND;
    public static final int TAB = 7;
    public static final int TABS = TAB;
    public static final int BANNER = 8;
    public static final int HOT_NEWS = 9;
    public static final int COURSE_TAB = 10;
    public static final int COURSE_LIST = 11;
    public static final int MUSIC = 20;
    public static final int MUSIC_BANNER = 21;
    public static final int MUSIC_GOLD = 22;
    public static final int MUSIC_LIKE = 23;
    public static final int MUSIC_RECOMMEND = 24;
    /**
     * Same code as MUSIC (20), not a separate list type.
     */
    public static final int MUSIC_LIST = MUSIC;
    public static final int CONSULT_LIST = 30;
    public static final int CHAT_TALK_LIST = 31;
    public static final int PSY_TEST_LIST = 32;
    public static final int EVALUATION_OTHER = 33;
    public static final int EVALUATION_MINE = 34;
    public static final int MY_CONSULT_LIST = 35;
    public static final int CONSULT_LIST_EMPTY = 36;
    /**
     * Equal to TYPE_127, so a switch over cardType can name only one of the two as a case label,
     * because duplicate labels do not compile.
     */
    public static final int CUSTOM_CONSULTANT_LIST = 127;
    /** Home feed cards. */
    public static final int TYPE_102 = 102;
    public static final int TYPE_109 = 109;
    public static final int TYPE_127 = 127;
    public static final int TYPE_136 = 136;
    public static final int TYPE_137 = 137;
    public static final int TYPE_138 = 138;
    public static final int TYPE_139 = 139;
    public static final int TYPE_140 = 140;
    public static final int TYPE_141 = 141;
    public static final int TYPE_142 = 142;
    public static final int TYPE_143 = 143;
    public static final int TYPE_144 = 144;
    public static final int TYPE_145 = 145;
}
