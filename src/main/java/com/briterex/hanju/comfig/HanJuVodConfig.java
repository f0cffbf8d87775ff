/*
 * A static store over one SharedPreferences file. The typed get and set pairs read with fixed
 * defaults ("", false, 0) and write with apply, and every other method goes through them: the
 * login account is JSON under one key, the user helpers reread it on each call, and the server
 * addresses are built from getBaseUrl. The parsed dynamic and ad configs are memoized in static
 * fields. They are filled from stored JSON on first read, and their setters replace only the memo.
 * All reads, resources and toasts go through the application instance that getConfigContext
 * returns.
 */
package com.briterex.hanju.comfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.briterex.hanju.R;
import com.briterex.hanju.ad.AdConfig;
import com.briterex.hanju.entity.DynamicConfig;
import com.briterex.hanju.entity.Examine;
import com.briterex.hanju.entity.TTKAccount;
import com.briterex.hanju.ttkvod.HanJuApplication;

/**
 * Settings, session and configuration store. Every value lives in one SharedPreferences file;
 * every server address is built from one base address (key "base_url", default the string
 * resource base_url), but the update file's (key "update_url", default the string resource
 * update_url).
 */
public class HanJuVodConfig {

    /**
     * The single file name every key of this class lives under.
     */
    public static final String PREFERENCES = "hanju_config";
    public static final String KEY_BASE_URL = "base_url";
    public static final String KEY_UPDATE_URL = "update_url";
    /**
     * Holds the account as the JSON string that TTKAccount.tojson produced.
     */
    private static final String KEY_LOGIN_ACCOUNT = "login_account";
    private static final String KEY_LOGIN_TYPE = "loginType";
    /**
     * Keeps pareData's cached bodies apart from the plain keys: the cache for "ad_config" is
     * stored as "cache_ad_config", so it never overwrites the stored config that getAdConfig
     * parses.
     */
    private static final String CACHE_PREFIX = "cache_";

    /**
     * versionName of the installed package, read when first needed.
     */
    public static String version = "1.0";
    /**
     * Set by ConfigManage.requestIp when the address check answers "succ".
     */
    public static boolean isUsaIP = false;

    /**
     * Memo of the parsed config, null until the first get or set; being static, one value is
     * shared by the whole process.
     */
    private static DynamicConfig dynamicConfig;
    private static AdConfig adConfig;
    /**
     * Stays null until setExamine, and while null checkInServer answers false.
     */
    private static Examine examine;

    /**
     * The application singleton, so preferences and resources never depend on an activity being
     * alive.
     */
    public static Context getConfigContext() {
        return HanJuApplication.getInstance();
    }

    /**
     * Looked up on each call; Android hands back the same SharedPreferences instance for the same
     * name, so writes are seen by later reads.
     */
    private static SharedPreferences preferences() {
        return getConfigContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static String getStringByKey(String key) {
        return preferences().getString(key, "");
    }

    /**
     * apply changes the in-memory map at once and writes the disk in the background, so an
     * immediate get already sees the new value.
     */
    public static void setStringByKey(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public static boolean getBooleanByKey(String key) {
        return getBooleanByKey(key, false);
    }

    public static boolean getBooleanByKey(String key, boolean def) {
        return preferences().getBoolean(key, def);
    }

    public static void setBooleanByKey(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    public static int getIntByKey(String key) {
        return getIntByKey(key, 0);
    }

    public static int getIntByKey(String key, int def) {
        return preferences().getInt(key, def);
    }

    public static void setIntByKey(String key, int value) {
        preferences().edit().putInt(key, value).apply();
    }

    public static long getLongByKey(String key) {
        return preferences().getLong(key, 0);
    }

    public static void setLongByKey(String key, long value) {
        preferences().edit().putLong(key, value).apply();
    }

    public static void removeKey(String key) {
        preferences().edit().remove(key).apply();
    }

    /**
     * The server's base address, always ending in "/".
     */
    public static String getBaseUrl() {
        String url = getStringByKey(KEY_BASE_URL);
        // An unset or empty stored address falls back to the bundled resource.
        if (TextUtils.isEmpty(url)) {
            url = getConfigContext().getString(R.string.base_url);
        }
        // Normalizes the slash, so a stored "x/api" becomes "x/api/", and getConfigUrl then gives
        // "x/api/config.txt" rather than "x/apiconfig.txt".
        return url.endsWith("/") ? url : url + "/";
    }

    /**
     * The update file's address, which ConfigManage.requestXyVersion asks.
     */
    public static String getUpdateUrl() {
        String url = getStringByKey(KEY_UPDATE_URL);
        // Unlike the base address, this one is used exactly as stored, with no slash added.
        return TextUtils.isEmpty(url) ? getConfigContext().getString(R.string.update_url) : url;
    }

    public static String getConfigUrl() {
        return getBaseUrl() + "config.txt";
    }

    public static String getAdConfigUrl() {
        return getBaseUrl() + "adconfig.txt";
    }

    public static String getVersionUrl() {
        return getBaseUrl() + "version.txt";
    }

    public static String getSearchHotUrl() {
        return getBaseUrl() + "app1/index.php?c=search&a=hot";
    }

    /**
     * The preference key of the raw config JSON that getDynamicConfig parses.
     */
    public static String getConfigKey() {
        return "dynamic_config";
    }

    public static String getAdConfigKey() {
        return "ad_config";
    }

    /**
     * Parses json into classOfT; a non-empty cacheKey also keeps json as the cached answer for
     * that key.
     */
    public static <T> T pareData(String cacheKey, String json, Class<T> classOfT) {
        // Parsing runs before caching, so a body Gson rejects throws and is never kept; Gson
        // returns null for an empty body.
        T data = new Gson().fromJson(json, classOfT);
        // A null or empty cacheKey parses only.
        if (!TextUtils.isEmpty(cacheKey)) {
            setStringByKey(CACHE_PREFIX + cacheKey, json);
        }
        return data;
    }

    /**
     * The body that pareData last kept under cacheKey, or "".
     */
    public static String getCache(String cacheKey) {
        return getStringByKey(CACHE_PREFIX + cacheKey);
    }

    /**
     * Falls back to the stored JSON (server answer or bundled asset).
     */
    public static DynamicConfig getDynamicConfig() {
        if (dynamicConfig == null) {
            // With nothing stored, Gson yields null, the memo stays null and the next call reads
            // the preferences again.
            dynamicConfig = new Gson().fromJson(getStringByKey(getConfigKey()), DynamicConfig.class);
        }
        return dynamicConfig;
    }

    public static void setDynamicConfig(DynamicConfig config) {
        // Replaces only the memo; the stored JSON is unchanged, so after a restart the stored key
        // is parsed again.
        dynamicConfig = config;
    }

    public static AdConfig getAdConfig() {
        if (adConfig == null) {
            adConfig = new Gson().fromJson(getStringByKey(getAdConfigKey()), AdConfig.class);
        }
        return adConfig;
    }

    public static void setAdConfig(AdConfig config) {
        adConfig = config;
    }

    public static void setExamine(Examine value) {
        examine = value;
    }

    /**
     * True while the server marks this version as under review: no splash, ads or downloads.
     */
    public static boolean checkInServer() {
        // All three must hold: status 1 with examine version "2.3" equals a running "2.3" and is
        // true, while a build at "2.4" is false; version is "1.0" until it is read from the
        // package.
        return examine != null && examine.getStatus() == 1 && version.equals(examine.getVersion());
    }

    public static TTKAccount getLoginAccount() {
        return TTKAccount.toUserinfo(getStringByKey(KEY_LOGIN_ACCOUNT));
    }

    /**
     * null logs out.
     */
    public static void setLoginAccount(TTKAccount account) {
        if (account == null) {
            // After removal, getStringByKey gives "" for this key.
            removeKey(KEY_LOGIN_ACCOUNT);
        } else {
            setStringByKey(KEY_LOGIN_ACCOUNT, TTKAccount.tojson(account));
        }
    }

    public static void setLoginUserDescription(String description) {
        // Read, change, rewrite: the sign is set on a freshly parsed copy and the whole account is
        // stored again; when logged out nothing is written.
        TTKAccount account = getLoginAccount();
        if (account != null) {
            account.setSign(description);
            setLoginAccount(account);
        }
    }

    /**
     * 0 when logged out.
     */
    public static int getUserId() {
        TTKAccount account = getLoginAccount();
        return account == null ? 0 : account.getId();
    }

    /**
     * 0 phone account, 1 QQ, 2 Weibo, 3 WeChat.
     */
    public static int getLoginType() {
        // An unset key also reads as 0, the same value as a phone account.
        return getIntByKey(KEY_LOGIN_TYPE);
    }

    public static void setLoginType(int type) {
        setIntByKey(KEY_LOGIN_TYPE, type);
    }

    public static String getUserParams() {
        // A logged-out user on version "1.0" gives "uid=0&version=1.0&os=android".
        return "uid=" + getUserId() + "&version=" + version + "&os=android";
    }

    public static boolean isDebug() {
        // Tests the debuggable bit of the installed application's flags, not a build constant.
        return (getConfigContext().getApplicationInfo().flags
                & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static String getSmsAppkey() {
        return getConfigContext().getString(R.string.sms_app_key);
    }

    public static String getSmsAppsecret() {
        return getConfigContext().getString(R.string.sms_app_secret);
    }

    public static boolean isCacheVideoRemovedSD() {
        return getBooleanByKey("cacheVideoRemovedSD");
    }

    public static void setCacheVideoRemovedSD(boolean value) {
        setBooleanByKey("cacheVideoRemovedSD", value);
    }

    public static int getVideoCount(int movieId) {
        // One key per movie: movie 12 uses "videoCount12".
        return getIntByKey("videoCount" + movieId);
    }

    public static void setVideoCount(int movieId, int count) {
        setIntByKey("videoCount" + movieId, count);
    }

    /**
     * The Wi-Fi MAC address when the system gives one, else the device's Android id.
     */
    public static String getMacAddr(boolean withColon) {
        String mac = null;
        try {
            WifiManager wifi = (WifiManager) getConfigContext().getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            // Any failure here is only logged, and mac stays null so the fallback below runs.
            mac = wifi.getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both a missing address and the fixed value 02:00:00:00:00:00 switch to the Android id.
        if (TextUtils.isEmpty(mac) || "02:00:00:00:00:00".equals(mac)) {
            mac = Settings.Secure.getString(getConfigContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }
        // Makes sure a string is always returned, so the replace below never meets null.
        if (mac == null) {
            mac = "";
        }
        // Without colons, "aa:bb:cc" becomes "aabbcc"; an Android id has no colons and passes
        // unchanged.
        return withColon ? mac : mac.replace(":", "");
    }

    public static void showMsg(String msg) {
        Toast.makeText(getConfigContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * duration goes to Toast as it is given.
     */
    public static void showPlayMsg(String msg, int duration) {
        Toast.makeText(getConfigContext(), msg, duration).show();
    }
}
