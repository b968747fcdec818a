/*
 * Builds a fixed set of page identifiers, each a public static final String made by passing a
 * short name to page(), which puts "page_" in front of it. The values are computed once while the
 * class is initialized and do not change after that. PAGE_PREFIX is a constant variable set from a
 * literal, so it already holds its value when the page() calls below run, even though they share
 * the static initializer. Subclasses can call the protected page() to make more identifiers with
 * the same prefix.
 */
package com.talnemex.app;

public class Page {
    /**
     * Because this is a compile-time constant, page() gets its value inlined rather than reading a
     * field that could still be null partway through static initialization.
     */
    private final static String PAGE_PREFIX = "page_";
    /**
     * Example: page("channel_details") returns "page_" + "channel_details", giving
     * "page_channel_details". Unlike PAGE_PREFIX, these fields are not compile-time constants
     * because their values come from a method call. Other classes read them at run time, so a
     * changed value takes effect without recompiling those classes.
     */
    public final static String CHANNEL_DETAILS = page("channel_details");
    public final static String MOVIE_DETAILS = page("movie_details");
    public final static String SERIAL_DETAILS = page("serial_details");
    public final static String EVENT_DETAILS = page("event_details");
    public final static String MATCH_DETAILS = page("match_details");
    public final static String FILE_PLAYER = page("file_player");
    public final static String MAIN_PLAYER = page("main_player");
    public static final String ABOUT= page("about");
    public final static String TV = page("tv");
    public final static String RADIO = page("radio");
    public final static String MOVIES = page("movies");
    public final static String SERIALS = page("serials");
    public final static String FEEDBACK = page("feedback");
    public final static String LANGUAGE = page("language");
    public final static String FAQ = page("faq");
    public final static String FAQ_SECTIONS = page("faq_sections");
    public final static String QUESTIONS = page("questions");
    public final static String ANSWER = page("answer");
    public final static String GEO_RESTRICT = page("geo_restriction");
    public final static String SEARCH = page("search");
    public final static String SEARCH_CHANNELS_LIST = page("search_channels_list");
    public final static String SEARCH_MOVIES_LIST = page("search_movies_list");
    public final static String SEARCH_SERIALS_LIST = page("search_serials_list");
    public final static String SEARCH_ONLINE_EVENTS_LIST = page("search_online_events_list");
    public final static String CHANNELS_BY_PRODUCT = page("channels_by_product");
    public final static String SERIALS_BY_PRODUCT = page("serials_by_product");
    public final static String SETUP = page("setup");
    public final static String APPLICATIONS = page("applications");
    public final static String ECO_SYSTEM = page("eco_system");
    public final static String MULTIMEDIA = page("multimedia");
    public final static String ARCHIVE = page("archive");
    public final static String FTU = page("ftu");
    public final static String RCU_HELP = page("rcu_help");
    public final static String DVB_SCAN = page("dvb_scan");
    public final static String UPDATES = page("updates");
    @Deprecated
    public final static String WEB_VIEW = page("web_view");
    /**
     * The identifier is "page_news", not "page_news_details". Several constants below also differ
     * from their field names, so search by the string value, not the field name, when tracing one.
     */
    public final static String NEWS_DETAILS = page("news");
    public final static String EPG = page("epg");
    public final static String SIGN_IN = page("sign_in");
    public final static String PHONE_SIGN_IN = page("phone_sign_in");
    public final static String SOCIAL_SIGN_IN = page("vk_sign_in");
    public final static String SIGN_UP = page("sign_up");
    public final static String SIGN_UP_WEB = page("sign_up_web");
    public final static String RESET_PASSWORD = page("reset_password");
    public final static String RESET_PASSWORD_CONFIRM_DIAL = page("reset_password_confirm_dial");
    public final static String RESET_PASSWORD_CONFIRM_SMS = page("reset_password_confirm_sms");
    public final static String RESET_PASSWORD_ENTER_NEW = page("reset_password_enter_new");
    public final static String CONFIRM_USER = page("confirm_user");
    public final static String CONFIRM_USER_CALL = page("confirm_user_call");
    public final static String SETTINGS = page("settings");
    public final static String CLIMATE = page("climate");
    public final static String SMART_HOME = page("smart_home");
    public final static String IOT_THING = page("iot_thing");
    public final static String USER_PROFILES = page("user_profiles");
    public final static String HOME = page("home");

    public final static String RESUME_MAIN = page("resume_main");
    public final static String RESUME_PLAYBACK = page("resume_playback");
    public final static String NEW_FEATURES = page("new_features");
    public final static String PAYMENT_NEW_CARD = page("payment_new_card");
    /**
     * PAYMENT_CASH yields "page_payment_by_cash" and PAYMENT_EXTERNAL yields
     * "page_external_payment", word orders that differ from the field names.
     */
    public final static String PAYMENT_CASH = page("payment_by_cash");
    public final static String PAYMENT_EXTERNAL = page("external_payment");
    public final static String NO_INTERNET_STUB = page("on_internet_stub");
    public final static String CHANNEL_DETAILS_STUB = page("channel_details_stub");
    public final static String MOVIE_DETAILS_STUB = page("movie_details_stub");
    public final static String SERIAL_DETAILS_STUB = page("serial_details_stub");

    public final static String TRAILER = page("trailer");
    public final static String HIGHLIGHT = page("highlight");
    public final static String MOVIES_BY_PRODUCT = page("movies_by_product");

    /**
     * BLOCKS_PAGE gets the prefix on top of a name that already ends in "page", giving
     * "page_blocks_page". NAVIGATION_PAGE likewise becomes "page_navigation_page".
     */
    public final static String BLOCKS_PAGE = page("blocks_page");
    public final static String NAVIGATION_PAGE = page("navigation_page");
    public final static String COLLECTION = page("collection");
    /**
     * ARCHIVE_CHANNEL is declared public static final rather than public final static. The
     * modifier order has no effect, and both forms give the same kind of field.
     */
    public static final String ARCHIVE_CHANNEL = page("archive_channel");
    public final static String CHANGE_PASSWORD = page("change_password");
    public final static String ARE_YOU_ADULT = page("are_you_adult");
    public final static String CONTINUE_WATCHING = page("continue_watching");
    public final static String CURRENT_PROFILE = page("current_profile");

    public final static String EDIT_PROFILE = page("edit_profile");
    public final static String NEW_PROFILE = page("new_profile");
    public final static String PROFILE_SWITCH_CODE_BINDING= page("profile_switch_code_binding");
    public final static String DEV_MENU = page("dev_menu");
    public final static String SUBSCRIPTIONS = page("subscriptions");
    public final static String PRODUCT_PURCHASE_FLOW = page("product_purchase_flow");
    public final static String PRODUCT_DETAILS_INFO = page("product_details_info");
    public static final String UPDATE_DETAILS = page("update_details");
    public final static String PRODUCT_CONTENT = page("product_content");
    public final static String PRODUCT_BY_CONTENT = page("product_by_content");
    public final static String EULA_ACCEPTANCE = page("eula_acceptance");
    public final static String CARDS = page("cards");
    public final static String ACCOUNT = page("account");
    public final static String MANAGE_ACCOUNT = page("manage_account");
    public final static String SECURITY = page("security");
    public final static String CREATE_PIN = page("create_pin");
    public final static String CHANGE_PIN = page("change_pin");
    public final static String DROP_PIN = page("drop_pin");
    public final static String ENABLE_FINGERPRINT = page("enable_fingerprint");

    /**
     * The three LOAD_AND_SHOW identifiers differ only in their last word:
     * "page_load_and_show_page", "page_load_and_show_block" and "page_load_and_show_main".
     */
    public final static String LOAD_AND_SHOW_PAGE = page("load_and_show_page");
    public final static String LOAD_AND_SHOW_BLOCK = page("load_and_show_block");
    public final static String LOAD_AND_SHOW_MAIN = page("load_and_show_main");

    public final static String FAVORITE_CHANNELS = page("favorite_channels");
    public final static String FAVORITE_MOVIES = page("favorite_movies");

    public final static String FEATURED_PRODUCTS = page("featured_products");
    public final static String PROMO_CODE = page("promo_code");
    public final static String PROMO_PRODUCTS = page("promo_products");

    public final static String COMPETITION_EVENTS = page("competition_events");
    public final static String COMPETITION_MATCHES = page("competition_matches");
    public final static String COMPETITION_TABLES = page("competition_tables");
    public final static String SINGLE_STAGE_TABLE = page("single_stage_table");
    public final static String DISABLE_ADS = page("disable_ads");

    public final static String DOWNLOADS = page("downloads");
    public final static String DOWNLOAD_SERIES = page("download_series");
    public final static String DOWNLOADS_SETTINGS = page("downloads_settings");
    public final static String DOWNLOADED_EPISODES = page("downloaded_episodes");
    public final static String OFFLINE_PLAYER = page("offline_player");


    public final static String PRODUCT_DESCRIPTION = page("product_description");
    public final static String RENT_DETAILS = page("rent_details");
    public final static String SEASONS_PURCHASES = page("seasons_purchases");
    /**
     * USER_PURCHASES is "page_purchases" and SEARCH_AUDIOSHOWS_LIST below is
     * "page_audioshow_search_results", so neither value can be rebuilt from its field name.
     */
    public final static String USER_PURCHASES = page("purchases");
    public final static String CONTENT_PURCHASE_OPTIONS = page("content_purchase_options");
    public final static String AUDIOSHOW_DETAILS = page("audioshow_details");
    public final static String SEARCH_AUDIOSHOWS_LIST = page("audioshow_search_results");
    public final static String DOWNLOADED_AUDIOSHOW = page("downloaded_audioshow");
    public final static String STUB_PAGE = page("stub_page");
    public final static String PRODUCT_DETAILS = page("product_details");
    public final static String PAYMENT_METHODS = page("payment_methods");


    /**
     * Joins the prefix and the argument exactly as given, with no trimming or change of case:
     * page("Faq ") returns "page_Faq ". A null argument gives "page_null", because string
     * concatenation writes null as that text.
     */
    protected static String page(String str) {
        return PAGE_PREFIX + str;
    }
}
