/*
 * Holds a user account record for the user_data table, extending UserInfo with login, status and
 * profile fields. Some fields carry @Column names that the string constants repeat, and the others
 * have no annotation. tojson and toUserinfo convert an account to and from JSON with Gson.
 * getNickname falls back to the account name when the inherited nickname is empty.
 */
package com.briterex.hanju.entity;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.briterex.hanju.sql.Column;
import com.briterex.hanju.sql.Table;

import java.io.Serializable;

@Table(name = "user_data")
public class TTKAccount extends UserInfo implements Serializable {

    public static final String TABLE_NAME = "user_data";
    private int bind_status;
    public static final String UID = "uid";
    public static final String ACCOUNT = "account";
    public static final String STATUS = "status";
    public static final String PHONE = "phone";
    public static final String REG_TIME = "reg_time";
    public static final String CACHE_TIME = "cache_time";
    public static final String DESCRIPTION = "description";
    public static final String AVATAR = "avatar";
    public static final String NICKNAME = "nickname";

    int uid;

    String last_update_info;
    String personal_bg;
    int score;
    int sort;

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getLast_update_info() {
        return last_update_info;
    }

    public void setLast_update_info(String last_update_info) {
        this.last_update_info = last_update_info;
    }

    public String getPersonal_bg() {
        return personal_bg;
    }

    public void setPersonal_bg(String personal_bg) {
        this.personal_bg = personal_bg;
    }

    /**
     * sign is the field stored under the description column, not under a column named sign.
     */
    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    //    说明
    @Column(name = "description")
    private String sign;

    @Column(name = "cache_time")
    private int cacheTime;

    /**
     * username lives in the account column and is also the fallback display name used by
     * getNickname.
     */
    @Column(name = "account")
    private String username;

    public int getBind_status() {
        return bind_status;
    }

    public void setBind_status(int bind_status) {
        this.bind_status = bind_status;
    }

    public TTKAccount() {
        super();
    }

    public TTKAccount(int id, String nickname, String avatar) {
        super(id, nickname, avatar);
    }

    @Column(name = "status")
    private int status;

    @Column(name = "phone")
    private String phone;

    @Column(name = "reg_time")
    private int regtime;

    private String key;

    public int getCacheTime() {
        return cacheTime;
    }

    public void setCacheTime(int cacheTime) {
        this.cacheTime = cacheTime;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getRegtime() {
        return regtime;
    }

    public void setRegtime(int regtime) {
        this.regtime = regtime;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so either case returns username, which may
     * itself be null.
     */
    @Override
    public String getNickname() {
        return TextUtils.isEmpty(super.nickname) ? username : super.nickname;
    }

    /**
     * Returns "" for a null account. setKey("") changes the caller's own object, so its key stays
     * "" after the call; Gson then writes the instance fields, including those inherited from
     * UserInfo.
     */
    public static String tojson(TTKAccount info) {
        if (info == null)
            return "";
        info.setKey("");
        Gson gson = new Gson();
        String json = gson.toJson(info);
        return json;
    }

    /**
     * Any exception Gson throws is printed and swallowed, so malformed JSON yields null and
     * callers must check the result.
     */
    public static TTKAccount toUserinfo(String json) {
        Gson gson = new Gson();
        TTKAccount info = null;

        try {
            info = gson.fromJson(json, TTKAccount.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Lists only the account-specific fields plus key; uid, sign, score and the inherited fields
     * are left out.
     */
    @Override
    public String toString() {
        return "TTKAccount{" +
                "username='" + username + '\'' +
                ", status=" + status +
                ", phone='" + phone + '\'' +
                ", regtime=" + regtime +
                ", cacheTime=" + cacheTime +
                ", key='" + key + '\'' +
                '}';
    }
}
