/*
 * Holds string keys shared across the app: broadcast actions, intent extra names and
 * connection-type labels. GOT_PERMISSION and TODAY_MOBILE_DATA are the two actions MainActivity's
 * receiver listens for.
 */
package app.mobile.free.utils;

public class Constant {
    /**
     * Fields without final can be reassigned at runtime, so any code that reads them sees the
     * current value.
     */
    public static String INTENT_DT_SETTING = "intentdt";
    public static String INTENT_APP_DATA_TRACKER = "intent_adt";
    public static String NOTIFY_NO_PERM = "no_perm";
    public static String INTENT_FROM_NOTIF = "frmnoti";
    public final static String GOT_PERMISSION = "got_usage_access";
    public final static String GOT_DT_PERMISSION = "got_dt_permission";
    public static final String CONNECT_TO_MOBILE = "MOBILE";
    public static final String CONNECT_TO_WIFI = "WIFI";
    public static final String NOT_CONNECT = "NOT_CONNECT";
    public static String NOTI_NTYPE = "noti_ntype";
    public static String INTENT_CHANGE_TAB = "change_tab";
    public static String TODAY_MOBILE_DATA = "TODAY_MOBLIE_DATA";

}
