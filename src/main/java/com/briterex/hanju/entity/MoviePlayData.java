/*
 * Models a play-list response as three levels of nesting: the wrapper's d holds a list of
 * PlayDataD groups, each with a name, a logo and its own list of PlayData entries. PlayData is the
 * only type with behaviour: it implements Serializable and VideoPlayData, exposing source,
 * play_data, pdid and id through that interface. Its id is computed on demand from pdid via
 * CodeUtil.decode and then cached in the field, unless a constructor or setter has already
 * supplied a non-zero value.
 */
package com.briterex.hanju.entity;

import android.text.TextUtils;

import com.briterex.hanju.http.CodeUtil;

import java.io.Serializable;
import java.util.List;

public class MoviePlayData extends BaseEntity {
    MoviePlayDataD d;

    public MoviePlayDataD getD() {
        return d;
    }

    public void setD(MoviePlayDataD d) {
        this.d = d;
    }

    @Override
    public String toString() {
        return "MoviePlayData{" +
                "d=" + d +
                '}';
    }

    /**
     * Top payload; its play_data is a list of groups, not of playable entries, even though the
     * field inside each group has the same name.
     */
    public static class MoviePlayDataD {
        List<PlayDataD> play_data;

        public List<PlayDataD> getPlay_data() {
            return play_data;
        }

        public void setPlay_data(List<PlayDataD> play_data) {
            this.play_data = play_data;
        }

        @Override
        public String toString() {
            return "MoviePlayDataD{" +
                    "play_data=" + play_data +
                    '}';
        }
    }

    /**
     * One group of entries; its play_data list holds the PlayData items.
     */
    public static class PlayDataD {
        String name;
        String logo;
        List<PlayData> play_data;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public List<PlayData> getPlay_data() {
            return play_data;
        }

        public void setPlay_data(List<PlayData> play_data) {
            this.play_data = play_data;
        }

        @Override
        public String toString() {
            return "PlayDataD{" +
                    "name='" + name + '\'' +
                    ", logo='" + logo + '\'' +
                    ", play_data=" + play_data +
                    '}';
        }
    }

    /**
     * Serializable, so every field, including the cached id and the isPlaying marker, is written
     * out with the object.
     */
    public static class PlayData implements Serializable, VideoPlayData {

        int num;
        String pdid;
        String play_data;
        int id;
        int source;
        int is_need_share;
        int isPlaying;//当前播放
        String extra;
        boolean isRequestMovieInfo;

        public PlayData() {
        }

        /**
         * A non-zero id here makes getId return it directly and never decode pdid; an id of 0
         * leaves decoding enabled.
         */
        public PlayData(String extra, int id) {
            this.extra = extra;
            this.id = id;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public boolean isRequestMovieInfo() {
            return isRequestMovieInfo;
        }

        public void setIsRequestMovieInfo(boolean isRequestMovieInfo) {
            this.isRequestMovieInfo = isRequestMovieInfo;
        }

        @Override
        public int getSource() {
            return source;
        }

        public void setSource(int source) {
            this.source = source;
        }

        @Override
        public String getPlay_data() {
            return play_data;
        }

        public void setPlay_data(String play_data) {
            this.play_data = play_data;
        }

        @Override
        public String getPdid() {
            return pdid;
        }

        public void setPdid(String pdid) {
            this.pdid = pdid;
        }

        public int getIs_need_share() {
            return is_need_share;
        }

        public void setIs_need_share(int is_need_share) {
            this.is_need_share = is_need_share;
        }

        public int getIsPlaying() {
            return isPlaying;
        }

        public void setIsPlaying(int isPlaying) {
            this.isPlaying = isPlaying;
        }

        public String getExtra() {
            return extra;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }

        // lazily derives the id from the encoded pdid
        @Override
        public int getId() {
            // Decoding runs only while id is 0. A null or empty pdid returns 0 without caching. A
            // decoded non-number prints the stack trace and leaves id at 0, so the next call
            // decodes again, and a decoded value of 0 is also retried on every call. A successful
            // non-zero parse is stored, so later calls skip CodeUtil.
            if (id == 0)
                if (TextUtils.isEmpty(pdid)) {
                    return 0;
                } else {
                    String ss = CodeUtil.decode("06a5ac9504e3a3c83", pdid);
                    try {
                        id = Integer.parseInt(ss);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            return id;
        }

        /**
         * Setting a non-zero id bypasses pdid decoding; setting 0 enables it again.
         */
        public void setId(int id) {
            this.id = id;
        }

        @Override
        public String toString() {
            return "PlayData{" +
                    "extra='" + extra + '\'' +
                    ", id=" + id +
                    ", isPlaying=" + isPlaying +
                    ", is_need_share=" + is_need_share +
                    ", pdid='" + pdid + '\'' +
                    ", play_data='" + play_data + '\'' +
                    ", source=" + source +
                    ", num=" + num +
                    ", isRequestMovieInfo=" + isRequestMovieInfo +
                    '}';
        }
    }
}
