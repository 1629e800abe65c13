/*
 * Reads and writes app settings as static getter and setter pairs over one private
 * SharedPreferences file, fetched from the DataApplication instance. Every method fetches that
 * file again before use, so DataApplication.getInstance() must return a live instance whenever any
 * of them runs. Setters commit with apply(), which updates memory at once and writes disk in the
 * background, so a later getter in the same process already sees the new value. Getters fall back
 * to a fixed default when a key is absent: an empty string, 0, 7 for days, or true for the two
 * flags.
 */
package app.mobile.free.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import app.mobile.free.DataApplication;

public class Preferences {

    /**
     * Reassigned at the start of every method, so these statics only hold the most recent handle
     * and editor and no method depends on their earlier value.
     */
    private static SharedPreferences settings;
    /**
     * Name of the preferences file; changing it leaves every value saved under the old name
     * unreachable.
     */
    private final static String prefs_name = "5de6888fd433";
    private static SharedPreferences.Editor editor;

    /**
     * Defaults to true, so the daily usage card counts as shown until
     * setDailyInterNetUsageCard(false) has been stored.
     */
    public static boolean isDailyInterNetUsageCard() {
        settings = DataApplication.getInstance().getSharedPreferences(prefs_name, Context.MODE_PRIVATE);
        return settings.getBoolean("showDailyInterNetUsageCard", true);
    }

    public static void setDailyInterNetUsageCard(boolean show) {
        settings = DataApplication.getInstance().getSharedPreferences(prefs_name, Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.putBoolean("showDailyInterNetUsageCard", show);
        editor.apply();
    }
    /**
     * Stored under the key "setAppName"; getAppName returns an empty string until this has been
     * called.
     */
    public static void setAppName( String name){
        settings = DataApplication.getInstance().getSharedPreferences(prefs_name, Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.putString("setAppName", name);
        editor.apply();
    }
    public static String getAppName(){
        settings = DataApplication.getInstance().getSharedPreferences(prefs_name, Context.MODE_PRIVATE);
        return settings.getString("setAppName", "");
    }

    /**
     * Icon, big image, message and package name below follow the same pattern: one string key
     * each, read back as an empty string when unset.
     */
    public static void setIcon( String ico){
        settings = DataApplication.getInstance().getSharedPreferences(prefs_name, Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.putString("setIcon", ico);
        editor.apply();
    }
    public static String getIcon(){
        settings = DataApplication.getInstance().getSharedPreferences(prefs_name, Context.MODE_PRIVATE);
        return settings.getString("setIcon", "");
    }

    public static void setBigImage( String bigImage){
        settings = DataApplication.getInstance().getSharedPreferences(prefs_name, Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.putString("bigImage", bigImage);
        editor.apply();
    }

    public static String getBigImage(){
        settings = DataApplication.getInstance().getSharedPreferences(prefs_name, Context.MODE_PRIVATE);
        return settings.getString("bigImage", "");
    }

    public static void setMessage( String message){
        settings = DataApplication.getInstance().getSharedPreferences(prefs_name, Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.putString("setMessage", message);
        editor.apply();
    }
    public static String getMessage(){
        settings = DataApplication.getInstance().getSharedPreferences(prefs_name, Context.MODE_PRIVATE);
        return settings.getString("setMessage", "");
    }


    public static void setPkgName( String pkgName){
        settings = DataApplication.getInstance().getSharedPreferences(prefs_name, Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.putString("setPkgName", pkgName);
        editor.apply();
    }
    public static String getPkgName(){
        settings = DataApplication.getInstance().getSharedPreferences(prefs_name, Context.MODE_PRIVATE);
        return settings.getString("setPkgName", "");
    }

    /**
     * Writes under a caller-chosen key in the same file, so a key equal to one of the fixed keys
     * here, such as "days", overwrites that setting.
     */
    public static void setUrlByKey(String key, String value){
        settings = DataApplication.getInstance().getSharedPreferences(prefs_name,Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.putString(key,value);
        editor.apply();
    }
    /**
     * Returns an empty string for a key never written.
     */
    public static String getUrlByKey(String key){
        settings = DataApplication.getInstance().getSharedPreferences(prefs_name,Context.MODE_PRIVATE);
        return settings.getString(key,"");
    }

    /**
     * Reads back as 0 until first set, so a stored version of 0 and no stored version look the
     * same to callers.
     */
    public static void setListVersion(int value){
        settings = DataApplication.getInstance().getSharedPreferences(prefs_name,Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.putInt("asdascac76ftuv",value);
        editor.apply();
    }
    public static int getListVersion(){
        settings = DataApplication.getInstance().getSharedPreferences(prefs_name,Context.MODE_PRIVATE);
        return settings.getInt("asdascac76ftuv",0);
    }


    public static void setTitle(String values){
        settings = DataApplication.getInstance().getSharedPreferences(prefs_name,Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.putString("e65tu",values);
        editor.apply();
    }
    public static String getTitle(){
        settings = DataApplication.getInstance().getSharedPreferences(prefs_name,Context.MODE_PRIVATE);
        return  settings.getString("e65tu","");
    }
    /**
     * Like the list versions, the ad version defaults to 0 when it has never been stored.
     */
    public static void setAdVersion(int adVersion){
        settings = DataApplication.getInstance().getSharedPreferences(prefs_name,Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.putInt("sdasdasfewgfewf",adVersion);
        editor.apply();
    }
    public static int getAdVersion(){
        settings = DataApplication.getInstance().getSharedPreferences(prefs_name,Context.MODE_PRIVATE);
        return settings.getInt("sdasdasfewgfewf",0);
    }
    /**
     * Shares its key space with setUrlByKey, so the same key written through either pair reaches
     * the same stored string.
     */
    public static void setAd(String key, String value){
        settings = DataApplication.getInstance().getSharedPreferences(prefs_name,Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.putString(key,value);
        editor.apply();
    }
    public static String getAd(String key){
        settings = DataApplication.getInstance().getSharedPreferences(prefs_name,Context.MODE_PRIVATE);
        return settings.getString(key,"");
    }

    /**
     * The ad list version and the ad list string live under separate keys; getAdList returns an
     * empty string when nothing has been stored.
     */
    public static int getAdListVersion(){
        settings = DataApplication.getInstance().getSharedPreferences(prefs_name,Context.MODE_PRIVATE);
        return settings.getInt("asdfasfewqtf34",0);
    }
    public static void  setAdListVersion(int value){
        settings = DataApplication.getInstance().getSharedPreferences(prefs_name,Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.putInt("asdfasfewqtf34",value);
        editor.apply();

    }
    public static String getAdList(){
        settings = DataApplication.getInstance().getSharedPreferences(prefs_name,Context.MODE_PRIVATE);
        return settings.getString("adyg97fa","");
    }
    public static void setAdList(String value){
        settings = DataApplication.getInstance().getSharedPreferences(prefs_name,Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.putString("adyg97fa",value);
        editor.apply();
    }
    /**
     * AppDataCalcutorService loops this many times, so 0 or a negative value gives a history list
     * that holds only its two marker rows.
     */
    public static void setDays(int days){
        settings = DataApplication.getInstance().getSharedPreferences(prefs_name, Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.putInt("days",days);
        editor.apply();
    }
    /**
     * Defaults to 7 days when it has never been set.
     */
    public static int getDays(){
        settings = DataApplication.getInstance().getSharedPreferences(prefs_name, Context.MODE_PRIVATE);
        return settings.getInt("days",7);
    }
    /**
     * getShowUsageAccess defaults to true, so the flag reads as show until false is stored here.
     */
    public static void setShowUsageAccess(boolean show){
        settings = DataApplication.getInstance().getSharedPreferences(prefs_name, Context.MODE_PRIVATE);
        editor= settings.edit();
        editor.putBoolean("UsageAcces",show);
        editor.apply();
    }
    public static boolean getShowUsageAccess(){
        settings = DataApplication.getInstance().getSharedPreferences(prefs_name, Context.MODE_PRIVATE);
        return settings.getBoolean("UsageAcces",true);
    }
}
