/*
 * Collects string constants on top of those inherited from CommonConst, and each value here is the
 * constant's name in lower case, such as EPISODE_ID holding "episode_id". Because they are static
 * final String literals, they are compile-time constants: code that uses them gets the value
 * copied in and must be recompiled when a value changes.
 */
package com.talnemex.app;

import com.talnemex.libcommonutils.consts.CommonConst;

public class Const extends CommonConst {
    /**
     * Same-sounding names in Page carry a "page_" prefix, so Const.TV ("tv") never equals Page.TV
     * ("page_tv").
     */
    public final static String MOVIE = "movie";
    public final static String MOVIES = "movies";
    public final static String SERIES = "series";
    public final static String TV = "tv";
    public final static String NEWS = "news";
    public final static String HIGHLIGHT = "highlight";
    public final static String AUDIOSHOW = "audioshow";

    public final static String CHANNEL = "channel";
    public final static String SEASONS = "seasons";
    public final static String EPISODE_ID = "episode_id";
    public final static String TRAILER = "trailer";
    public final static String GROUP_ID = "group_id";
    public final static String PROGRAM_EVENT = "program_event";
    public final static String RADIO_STATION = "radio_station";
    public final static String RADIO_STATIONS = "radio_stations";
    public final static String COMPETITION_ID = "competition_id";

    /**
     * These entries are only key strings. Nothing in this class ties a value type to any of them,
     * so whatever reads them decides that.
     */
    public final static String RETURN_TO_MAIN_PAGE = "return_to_main_page";
    public final static String BACK_TO_PARENT = "back_to_parent";
    public final static String MINIMIZED = "minimized";
    public final static String START_WITH_PASSWORD = "start_with_password";
    public final static String START_DATE = "start_date";
    public final static String END_DATE = "end_date";
    public final static String FORCE_START = "force_start";
    public final static String SHOW_WELCOME_FOR = "show_welcome_for";

    public final static String FEATURED_PRODUCT = "featured_product";
    public final static String FEATURED_PRODUCT_COMPACT = "featured_product_compact";

    public final static String PRODUCT = "product";
    public final static String STAGE_ID = "stage_id";
    public final static String SECTION = "section";
    public final static String PHONE = "phone";
    public final static String ENABLE_PARENTAL_CONTROL = "enable_parental_control";
    /**
     * BROWSER holds "browser", the same text as DeviceData.TYPE_BROWSER, so the two compare equal
     * as strings.
     */
    public final static String ANDROID = "android";
    public final static String BROWSER = "browser";
    public final static String CLEAN = "clean";
    public final static String CODE_SENT = "code_sent";

    public final static String OPTIONS = "options";
    public final static String HIDE_BACK = "hide_back";
    public final static String PARENT_ID = "parent_id";
    public final static String SLUG = "slug";
    public final static String CHANNELS = "channels";
    public final static String DEEPLINK = "deeplink";

    public final static String CODE = "code";
}
