package com.briterex.hanju.entity;

import com.briterex.hanju.sql.Column;
import com.briterex.hanju.sql.Id;
import com.briterex.hanju.sql.Table;
import com.briterex.hanju.ttkvod.baiduWp.BaiduWpInfo;
import com.briterex.hanju.ttkvod.tribe.ImagePath;

import java.io.Serializable;
import java.util.List;

/**
 * 影片 (a movie, series or show; in actor lists an actor). A Gson bean of the server's movie
 * JSON; the @Column fields are also what the shared database keeps of a favourite movie
 * (MovieInfoModel), enough to list it offline.
 */
@Table(name = "movie_info")
public class MovieInfo implements Serializable {

    public static final String TABLE_NAME = "movie_info";
    public static final String ID = "id";

    /**
     * 类型
     */
    public static final int TYPE_MOVIE = 1;
    public static final int TYPE_TV = 2;
    public static final int TYPE_ANIME = 3;
    public static final int TYPE_VARIETY = 4;

    @Id(autoincrement = false)
    @Column(name = "id")
    int id;

    @Column(name = "name")
    String name;

    @Column(name = "pic")
    String pic;

    /**
     * 1 电影, 2 韩剧, 3 动漫, 4 综艺
     */
    @Column(name = "type")
    int type;

    /**
     * 类型标签, e.g. "爱情 / 喜剧"
     */
    @Column(name = "tag")
    String tag;

    /**
     * 更新标记: the latest episode ("16") or the quality of a film.
     */
    @Column(name = "mark")
    String mark;

    /**
     * 3 = 即将上映 (not released yet).
     */
    @Column(name = "status")
    int status;

    /**
     * 1 = finished, 0 = still updating.
     */
    @Column(name = "is_end")
    int is_end;

    /**
     * Time (s) of the latest update.
     */
    @Column(name = "update_mark_time")
    int update_mark_time;
    float point;
    String directors;
    String actors;
    String description;
    String playtime;
    int year;

    /**
     * Total episodes announced.
     */
    int episode;

    /**
     * First broadcast (s).
     */
    int release_time;
    int sort;
    int up;
    int is_follow;
    int is_favorite;
    int is_point;
    int comm_num;
    int post_num;
    int favorite_time;
    int favorite_count_num;
    List<BaiduWpInfo> disk;
    List<ImagePath> gifList;
    List<MovieInfo> listActors;
    OSTInfo ostInfo;

    /**
     * Its episodes (sources).
     */
    List<MoviePlayData.PlayData> moviePlayData;

    /**
     * Ad entries: 1 = the ad downloads an app.
     */
    int is_download;
    String package_name;
    String ad_url;
    String app_name;

    /**
     * Client only: when it was added to the local favourites (s).
     */
    int favTime;

    /**
     * Client only: 1 = checked in the favourites' edit mode.
     */
    int isFavSelect;

    /**
     * Client only: 1 = GDT native ad, 2 = GDT express ad, 0 = a movie.
     */
    int isNativeAd;

    /**
     * Client only: the ad view's index.
     */
    int adIndex;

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

    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIs_end() {
        return is_end;
    }

    public int getUpdate_mark_time() {
        return update_mark_time;
    }

    public void setUpdate_mark_time(int update_mark_time) {
        this.update_mark_time = update_mark_time;
    }

    public float getPoint() {
        return point;
    }

    public void setPoint(float point) {
        this.point = point;
    }

    public String getDirectors() {
        return directors;
    }

    public String getActors() {
        return actors;
    }

    public String getDescription() {
        return description;
    }

    public String getPlaytime() {
        return playtime;
    }

    public int getYear() {
        return year;
    }

    public int getEpisode() {
        return episode;
    }

    public int getRelease_time() {
        return release_time;
    }

    public int getSort() {
        return sort;
    }

    public int getUp() {
        return up;
    }

    public int getIs_follow() {
        return is_follow;
    }

    public int getIs_favorite() {
        return is_favorite;
    }

    public void setIs_favorite(int is_favorite) {
        this.is_favorite = is_favorite;
    }

    public int getIs_point() {
        return is_point;
    }

    public void setIs_point(int is_point) {
        this.is_point = is_point;
    }

    public void setComm_num(int comm_num) {
        this.comm_num = comm_num;
    }

    public void setPost_num(int post_num) {
        this.post_num = post_num;
    }

    public int getFavorite_time() {
        return favorite_time;
    }

    public int getFavorite_count_num() {
        return favorite_count_num;
    }

    public List<BaiduWpInfo> getDisk() {
        return disk;
    }

    public void setDisk(List<BaiduWpInfo> disk) {
        this.disk = disk;
    }

    public List<ImagePath> getGifList() {
        return gifList;
    }

    public void setGifList(List<ImagePath> gifList) {
        this.gifList = gifList;
    }

    public List<MovieInfo> getListActors() {
        return listActors;
    }

    public void setListActors(List<MovieInfo> listActors) {
        this.listActors = listActors;
    }

    public OSTInfo getOstInfo() {
        return ostInfo;
    }

    public void setOstInfo(OSTInfo ostInfo) {
        this.ostInfo = ostInfo;
    }

    public List<MoviePlayData.PlayData> getMoviePlayData() {
        return moviePlayData;
    }

    public void setMoviePlayData(List<MoviePlayData.PlayData> moviePlayData) {
        this.moviePlayData = moviePlayData;
    }

    public int getIs_download() {
        return is_download;
    }

    public String getPackage_name() {
        return package_name;
    }

    public String getAd_url() {
        return ad_url;
    }

    public String getApp_name() {
        return app_name;
    }

    public int getFavTime() {
        return favTime;
    }

    public void setFavTime(int favTime) {
        this.favTime = favTime;
    }

    public int getIsFavSelect() {
        return isFavSelect;
    }

    public void setIsFavSelect(int isFavSelect) {
        this.isFavSelect = isFavSelect;
    }

    public int getIsNativeAd() {
        return isNativeAd;
    }

    public void setIsNativeAd(int isNativeAd) {
        this.isNativeAd = isNativeAd;
    }

    public int getAdIndex() {
        return adIndex;
    }

    public void setAdIndex(int adIndex) {
        this.adIndex = adIndex;
    }

    /**
     * 类型名 of a movie type; "" for an unknown type.
     */
    public static String getTypeText(int type) {
        switch (type) {
            case TYPE_MOVIE:
                return "电影";
            case TYPE_TV:
                return "韩剧";
            case TYPE_ANIME:
                return "动漫";
            case TYPE_VARIETY:
                return "综艺";
            default:
                return "";
        }
    }

    /**
     * The settings key under which the movie's last seen update mark is kept (for the "updated"
     * badge of favourites).
     */
    public static String getTimeKey(int id) {
        return "movie_update_time_" + id;
    }
}
