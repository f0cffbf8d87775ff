/*
 * Holds one star's data as the server sends it and serves it through getters. The follow state
 * lives in is_follow: isCollect reads only 1 as followed, and correctIsCollect writes 1 or 0, so a
 * local follow or unfollow can be shown without reloading. Besides the profile strings it holds
 * the sign-in state: today's flag, the day count and a per-day SignDesc calendar. The class is
 * Serializable, and so is the nested SignDesc, so the whole object can be serialized together with
 * its calendar.
 */
package com.briterex.hanju.ttkvod.user.actor.http;

import com.briterex.hanju.ttkvod.user.actor.LookActor;

import java.io.Serializable;
import java.util.List;

/**
 * 明星 (an idol) as the server sends it; collected = followed (is_follow 1).
 */
public class PLookActor implements LookActor, Serializable {

    int id;
    String name;
    String pic;

    /**
     * Rank.
     */
    int sort;
    int up;

    /**
     * 1 = followed.
     */
    int is_follow;

    /**
     * 1 = signed in today.
     */
    int is_sign;

    /**
     * Days signed in.
     */
    int sign_num;
    int today_value;
    int starValue_notFinish_num;
    /**
     * Its element type SignDesc is Serializable too, which is what lets this list serialize with
     * the outer object.
     */
    List<SignDesc> sign_desc;
    String movies;
    String introduction;
    String achieve;
    String birthday;
    String height;
    String weight;
    String constellation;
    String bloodType;
    String profession;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public int getSort() {
        return sort;
    }

    public int getUp() {
        return up;
    }

    public void setUp(int up) {
        this.up = up;
    }

    public int getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
    }

    public int getIs_sign() {
        return is_sign;
    }

    public int getSign_num() {
        return sign_num;
    }

    public int getToday_value() {
        return today_value;
    }

    public int getStarValue_notFinish_num() {
        return starValue_notFinish_num;
    }

    public List<SignDesc> getSign_desc() {
        return sign_desc;
    }

    public String getMovies() {
        return movies;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getAchieve() {
        return achieve;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getHeight() {
        return height;
    }

    public String getWeight() {
        return weight;
    }

    public String getConstellation() {
        return constellation;
    }

    public String getBloodType() {
        return bloodType;
    }

    public String getProfession() {
        return profession;
    }

    @Override
    public boolean isCollect() {
        // Any value other than 1, including 0 or another number, reads as not followed.
        return is_follow == 1;
    }

    @Override
    public void correctIsCollect(boolean isCollect) {
        // A local correction only: it changes is_follow on this object and sends nothing to the
        // server.
        is_follow = isCollect ? 1 : 0;
    }

    /**
     * 签到 (one day of the sign-in calendar).
     */
    public static class SignDesc implements Serializable {
        int day;
        /**
         * Per-day flag, apart from the outer is_sign that covers today only.
         */
        int is_sign;
        int value;

        public int getDay() {
            return day;
        }

        public int getIs_sign() {
            return is_sign;
        }

        public int getValue() {
            return value;
        }
    }
}
