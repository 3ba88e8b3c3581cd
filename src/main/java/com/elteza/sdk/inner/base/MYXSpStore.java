/*
 * Wraps one private SharedPreferences file and gives typed get/set pairs for dates, flags and a
 * version number, plus per-user boolean states stored under a key built from a user name and a
 * key. Each setter writes synchronously with commit(), so the call blocks until the value is
 * saved. Getters return fixed defaults when nothing is stored: an empty string for dates, false
 * for most flags, true for the report flag and 0 for the version.
 */
package com.elteza.sdk.inner.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class MYXSpStore {

    /** 默认配置文件名 */
    private static final String PREFERENCES_NAME = "MYX_STORE";

    /** 提示绑定手机的时间 */
    private static final String BINDING_MOBILE_DATE_SP = "SHOW_BINDING_MOBILE_DATE";

    /** 公告显示日期 */
    private static final String SHOW_NOTICE = "SHOW_NOTICE";

    /** 权限提示显示日期 */
    private static final String SHOW_REQUESTP = "SHOW_REQUESTP";

    /** 是否点击了浏览器下载 */
    private static final String HAS_CLICK_BRDOWNLOAD = "HAS_CLICK_BRDOWNLOAD";

    /** 更新失败上次存储的游戏版本号 */
    private static final String UPDATE_FAIL_GAMEVERSION = "UPDATA_FAIL_GAMEVERSION";

    /** 更新失败是否上报标识 */
    private static final String UPDATE_FAIL_REPORT = "UPDATA_FAIL_REPORT";

    /**
     * Every instance reads and writes the same named file, so values saved through one instance
     * are seen by another.
     */
    private final SharedPreferences preferences;

    public MYXSpStore(Context context) {
        // Rejects null up front, so a missing context fails here with a clear message instead of
        // at first use.
        if (context == null) {
            throw new IllegalArgumentException("must provide valid context");
        }
        // MODE_PRIVATE limits the file to this app.
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 获取提示绑定手机的时间
     *
     * @return 提示绑定手机的时间
     */
    public String getShowBindingMobileDate() {
        return preferences.getString(BINDING_MOBILE_DATE_SP, "");
    }

    /**
     * 设置提示绑定手机的时间
     *
     * @param  date 提示绑定手机的时间
     */
    public void setShowBindingMobileDate(String date) {
        // Dates are stored as the strings given, with no format check, and the getter returns an
        // empty string until one is set.
        preferences.edit().putString(BINDING_MOBILE_DATE_SP, date).commit();
    }

    /**
     * 保存悬浮窗红点状态 存储key为 username + redKey
     *
     * @param  username 用户名
     * @param  redKey 红点唯一标识
     * @param  redValue 红点状态
     */
    public void saveFloatRedState(String username, String redKey, boolean redValue) {
        if (!TextUtils.isEmpty(redKey)) {
            // For user "tom" and redKey "notice" the stored key is "tomnotice". A null username
            // becomes "null" in the key, as in "nullnotice". An empty or null redKey writes
            // nothing.
            preferences.edit().putBoolean(username + redKey, redValue).commit();
        }
    }

    /**
     * 获取悬浮窗红点状态 存储key为 username + redKey
     *
     * @param  username 用户名
     * @param  redKey 红点唯一标识
     */
    public boolean getFloatRedState(String username, String redKey) {
        // Mirrors the save rule: an empty or null redKey returns false without reading, and a key
        // that was never saved also yields false.
        if (!TextUtils.isEmpty(redKey)) {
            return preferences.getBoolean(username + redKey, false);
        } else {
            return false;
        }
    }

    /**
     * 获取公告显示日期
     *
     * @return 公告显示日期
     */
    public String getShowNoticeDate() { return preferences.getString(SHOW_NOTICE, ""); }

    /**
     * 设置公告显示日期
     *
     * @param date 公告显示日期
     */
    public void setShowNoticeDate(String date) { preferences.edit().putString(SHOW_NOTICE, date).commit(); }

    /**
     * 获取权限提示显示日期
     *
     * @return 权限提示显示日期
     */
    public String getShowRequestPDate() { return preferences.getString(SHOW_REQUESTP, ""); }

    /**
     * 设置权限提示显示日期
     *
     * @param date 权限提示显示日期
     */
    public void setShowRequestPDate(String date) { preferences.edit().putString(SHOW_REQUESTP, date).commit(); }

    /**
     * 获取是否点击了浏览器下载
     *
     * @return 是否点击了浏览器下载
     */
    public boolean getHasClickBrdownload() { return preferences.getBoolean(HAS_CLICK_BRDOWNLOAD, false); }

    /**
     * 设置是否点击了浏览器下载
     *
     * @param hasClickBrdownload 是否点击了浏览器下载
     */
    public void setHasClickBrdownload(boolean hasClickBrdownload) { preferences.edit().putBoolean(HAS_CLICK_BRDOWNLOAD, hasClickBrdownload).commit(); }

    /**
     * 获取更新失败是否进行上报
     *
     * @return 更新失败是否进行上报
     */
    public boolean getUpdateFailReport() { return preferences.getBoolean(UPDATE_FAIL_REPORT, true); }

    /**
     * 设置更新失败是否进行上报
     *
     * @param updateFailReport 更新失败是否进行上报
     */
    public void setUpdateFailReport(boolean updateFailReport) { preferences.edit().putBoolean(UPDATE_FAIL_REPORT, updateFailReport).commit(); }

    /**
     * 获取更新失败上次存储的游戏版本号
     *
     * @return 游戏版本号
     */
    public int getUpdateFailGameVersion() { return preferences.getInt(UPDATE_FAIL_GAMEVERSION, 0); }

    /**
     * 设置更新失败上次存储的游戏版本号
     *
     * @param gameVersion 游戏版本号
     */
    public void setUpdateFailGameVersion(int gameVersion) { preferences.edit().putInt(UPDATE_FAIL_GAMEVERSION, gameVersion).commit(); }
}
