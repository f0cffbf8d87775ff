/*
 * Builds and queries a playback source description. The static analysis method reads a JSON
 * response by hand with org.json, filling the shared s and err_str fields and then a
 * MovieItemSourceD with url, type and, when present, a PlaySourceInfo whose per-quality lists Gson
 * parses into either string lists or RealSourceInfo lists depending on type. Callers then set
 * model, and getQualityPath turns the stored lists into a String array, preferring the local list
 * and otherwise walking the three quality lists from the requested one. PlaySourceInfo also offers
 * static list and array converters that map null input to an empty result.
 */
package com.briterex.hanju.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MovieItemSource extends BaseEntity implements Serializable {
    MovieItemSourceD d;
    int sourceId;
    /**
     * Default quality code for the no-argument getQualityPath; 2 and 3 pick normal and sd first,
     * any other value picks high first.
     */
    int model;
    int num;
    boolean isClickKeep;

    /**
     * Throws JSONException when the text is not a JSON object or has no int s; every other key is
     * optional and either gets a default or is skipped. With no d key the result keeps d null, and
     * getQualityPath on it returns null.
     */
    public static MovieItemSource analysis(String json) throws JSONException {
        JSONObject jshell = new JSONObject(json);
        MovieItemSource MovieItemSource = new MovieItemSource();
        MovieItemSource.setS(jshell.getInt("s"));
        // A missing or JSON-null err_str becomes the empty string rather than null.
        MovieItemSource.setErr_str(jshell.isNull("err_str") ? "" : jshell.getString("err_str"));
        if (!jshell.isNull("d")) {
            JSONObject jd = jshell.getJSONObject("d");
            MovieItemSourceD detail = new MovieItemSourceD();
            // url defaults to the empty string and type to 0, so a payload without type takes the
            // string-list branch below.
            detail.setUrl(!jd.isNull("url") ? jd.getString("url") : "");
            detail.setType(!jd.isNull("type") ? jd.getInt("type") : 0);
            MovieItemSource.setD(detail);
            if (!jd.isNull("play_source")) {
                JSONObject jsoruce = jd.getJSONObject("play_source");
                PlaySourceInfo sourceInfo = new PlaySourceInfo();
                // One Gson instance parses all three quality lists; each value is read with
                // getString and that text is parsed into the element type chosen by the branch.
                Gson gson = new Gson();
                // type <= 1: plain path lists, otherwise lists of RealSourceInfo
                if (detail.getType() <= 1) {
                    if (!jsoruce.isNull("sd")) {
                        List<String> sdList = gson.fromJson(jsoruce.getString("sd"), new TypeToken<List<String>>() {
                        }.getType());
                        sourceInfo.setSd(sdList);
                    }
                    if (!jsoruce.isNull("high")) {
                        List<String> highList = gson.fromJson(jsoruce.getString("high"), new TypeToken<List<String>>() {
                        }.getType());
                        sourceInfo.setHigh(highList);
                    }
                    if (!jsoruce.isNull("normal")) {
                        List<String> normalList = gson.fromJson(jsoruce.getString("normal"), new TypeToken<List<String>>() {
                        }.getType());
                        sourceInfo.setNormal(normalList);
                    }
                } else {
                    // These lists go only into sd_t, high_t and normal_t; the plain sd, high and
                    // normal lists stay null, so getQualityPath finds nothing for this type unless
                    // local has been set elsewhere.
                    if (!jsoruce.isNull("sd")) {
                        List<RealSourceInfo> sdList = gson.fromJson(jsoruce.getString("sd"), new TypeToken<List<RealSourceInfo>>() {
                        }.getType());
                        sourceInfo.setSd_t(sdList);
                    }
                    if (!jsoruce.isNull("high")) {
                        List<RealSourceInfo> highList = gson.fromJson(jsoruce.getString("high"), new TypeToken<List<RealSourceInfo>>() {
                        }.getType());
                        sourceInfo.setHigh_t(highList);
                    }
                    if (!jsoruce.isNull("normal")) {
                        List<RealSourceInfo> normalList = gson.fromJson(jsoruce.getString("normal"), new TypeToken<List<RealSourceInfo>>() {
                        }.getType());
                        sourceInfo.setNormal_t(normalList);
                    }
                }
                // user_agent and headers are copied as raw strings whatever the type; headers is
                // stored in the field named heads.
                if (!jsoruce.isNull("user_agent")) {
                    sourceInfo.setUser_agent(jsoruce.getString("user_agent"));
                }
                if (!jsoruce.isNull("headers")) {
                    sourceInfo.setHeads(jsoruce.getString("headers"));
                }
                // Reached only when play_source exists; otherwise d.play_source stays null.
                detail.setPlay_source(sourceInfo);
            }
        }
        return MovieItemSource;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public boolean isClickKeep() {
        return isClickKeep;
    }

    public void setIsClickKeep(boolean isClickKeep) {
        this.isClickKeep = isClickKeep;
    }

    public int getModel() {
        return model;
    }

    public void setModel(int model) {
        this.model = model;
    }

    public int getSourceId() {
        return sourceId;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    public MovieItemSourceD getD() {
        return d;
    }

    public void setD(MovieItemSourceD d) {
        this.d = d;
    }

    /**
     * Uses the stored model as the starting quality; with model left at 0 the search starts at
     * high.
     */
    public String[] getQualityPath() {
        return getQualityPath(model);
    }

    /**
     * Returns null when d or its play_source is missing, or when local and all three quality lists
     * are null or empty; a non-empty local list always wins over any quality list.
     */
    public String[] getQualityPath(int quality) {
        String[] result = null;
        if (d == null) {
            return result;
        }
        PlaySourceInfo source = d.getPlay_source();
        if (source == null) {
            return result;
        }
        List<String> listData = source.getLocal();
        if (!isListEmpty(listData)) {
            result = PlaySourceInfo.ListToArray(listData);
            return result;
        }
        // try the requested quality first, then fall back through the other two
        for (int i = 0; i < 3; i++) {
            listData = null;
            // Each case reads one list and rewrites quality to the next in the cycle 2, 1, 3:
            // starting at 2 tries normal, high, sd; starting at 3 tries sd, normal, high; starting
            // at 1, 0 or any other value tries high, sd, normal. Three passes therefore visit
            // every list exactly once.
            switch (quality) {
                case 2:
                    listData = source.getNormal();
                    quality = 1;
                    break;
                case 3:
                    listData = source.getSd();
                    quality = 2;
                    break;
                default:
                    listData = source.getHigh();
                    quality = 3;
                    break;
            }
            if (!isListEmpty(listData)) {
                result = PlaySourceInfo.ListToArray(listData);
                // Stops at the first non-empty list; later lists are not merged in.
                break;
            }
        }
        return result;
    }

    /**
     * Takes a raw List so it accepts any element type; null counts as empty.
     */
    private boolean isListEmpty(List listData) {
        if (listData == null || listData.size() == 0) {
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return "MovieItemSource{" +
                "d=" + d +
                '}';
    }

    /**
     * Element type for the type-above-1 branch of analysis; Gson fills duration, filesize and url
     * by field name.
     */
    public static class RealSourceInfo implements Serializable {
        private int duration;
        private long filesize;
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public long getFilesize() {
            return filesize;
        }

        public void setFilesize(long filesize) {
            this.filesize = filesize;
        }
    }

    public static class MovieItemSourceD implements Serializable {
        /**
         * Decides in analysis which list shape play_source was parsed into: 1 or below for string
         * lists, above 1 for RealSourceInfo lists.
         */
        int type;
        PlaySourceInfo play_source;
        String url;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public PlaySourceInfo getPlay_source() {
            return play_source;
        }

        public void setPlay_source(PlaySourceInfo play_source) {
            this.play_source = play_source;
        }

        /**
         * Omits type, so two payloads that differ only in type print the same.
         */
        @Override
        public String toString() {
            return "MovieItemSourceD{" +
                    "play_source=" + play_source +
                    ", url='" + url + '\'' +
                    '}';
        }
    }

    /**
     * Holds both shapes of quality list side by side, plus a local list and several duration lists
     * that analysis never fills; getQualityPath consults only local, sd, normal and high.
     */
    public static class PlaySourceInfo implements Serializable {
        List<String> sd;
        List<String> normal;
        List<String> high;
        List<String> local;
        String user_agent;
        String heads;
        List<Integer> durations;
        List<Integer> normaldurations;
        List<Integer> sddurations;
        List<Integer> hightdurations;
        List<RealSourceInfo> sd_t;
        List<RealSourceInfo> high_t;
        List<RealSourceInfo> normal_t;

        public String getHeads() {
            return heads;
        }

        public void setHeads(String heads) {
            this.heads = heads;
        }

        public List<Integer> getDurations() {
            return durations;
        }

        public void setDurations(List<Integer> durations) {
            this.durations = durations;
        }

        public List<Integer> getNormaldurations() {
            return normaldurations;
        }

        public void setNormaldurations(List<Integer> normaldurations) {
            this.normaldurations = normaldurations;
        }

        public List<Integer> getSddurations() {
            return sddurations;
        }

        public void setSddurations(List<Integer> sddurations) {
            this.sddurations = sddurations;
        }

        public List<Integer> getHightdurations() {
            return hightdurations;
        }

        public void setHightdurations(List<Integer> hightdurations) {
            this.hightdurations = hightdurations;
        }

        public String getUser_agent() {
            return user_agent;
        }

        public void setUser_agent(String user_agent) {
            this.user_agent = user_agent;
        }

        public List<RealSourceInfo> getSd_t() {
            return sd_t;
        }

        public void setSd_t(List<RealSourceInfo> sd_t) {
            this.sd_t = sd_t;
        }

        public List<RealSourceInfo> getHigh_t() {
            return high_t;
        }

        public void setHigh_t(List<RealSourceInfo> high_t) {
            this.high_t = high_t;
        }

        public List<RealSourceInfo> getNormal_t() {
            return normal_t;
        }

        public void setNormal_t(List<RealSourceInfo> normal_t) {
            this.normal_t = normal_t;
        }

        public List<String> getLocal() {
            return local;
        }

        public void setLocal(List<String> local) {
            this.local = local;
        }

        public List<String> getSd() {
            return sd;
        }

        public void setSd(List<String> sd) {
            this.sd = sd;
        }

        public List<String> getNormal() {
            return normal;
        }

        public void setNormal(List<String> normal) {
            this.normal = normal;
        }

        public List<String> getHigh() {
            return high;
        }

        public void setHigh(List<String> high) {
            this.high = high;
        }

        /**
         * Copies element by element into a new array sized to the list, so later changes to the
         * list do not affect the array; null gives a zero-length array, not null.
         */
        public static String[] ListToArray(List<String> list) {
            String[] result;
            if (list == null) {
                result = new String[0];
            } else {
                String[] paths = new String[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    paths[i] = list.get(i);
                }
                result = paths;
            }
            return result;
        }

        /**
         * Inverse of ListToArray: builds a new ArrayList in array order, and null gives an empty
         * ArrayList.
         */
        public static List<String> ArrayToList(String[] array) {
            List<String> result;
            if (array == null) {
                result = new ArrayList<>();
            } else {
                List<String> paths = new ArrayList<String>();
                for (int i = 0; i < array.length; i++) {
                    paths.add(array[i]);
                }
                result = paths;
            }
            return result;
        }

        @Override
        public String toString() {
            return "PlaySourceInfo{" +
                    "sd=" + sd +
                    ", normal=" + normal +
                    ", high=" + high +
                    ", local=" + local +
                    '}';
        }
    }
}
