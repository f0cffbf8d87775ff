/*
 * Builds and sends the actor-related GET requests: lists, followed actors, follow toggling,
 * profile, sign-in info, rankings and star values. Each method starts from
 * XiangYueUrl.getParamsMap, adds its query parameters and builds a URL with getParamActionUrl, or
 * with getActionUrl when there are none. It then hands the URL, the response class to parse into
 * and the caller's listener to the inherited requestGetHttp or requestGetCacheHttp. Callers reach
 * it through the instance returned by getInstance.
 */
package com.briterex.hanju.ttkvod.user.actor.http;

import com.briterex.hanju.entity.ActorFllowData;
import com.briterex.hanju.entity.ActorInfoData;
import com.briterex.hanju.entity.AddStarValueData;
import com.briterex.hanju.entity.StartValueData;
import com.briterex.hanju.http.OnHttpResponseListener;
import com.briterex.hanju.http.XiangYueUrl;
import com.briterex.hanju.http.XyHttpManage;
import com.briterex.hanju.ttkvod.HanJuApplication;

import java.util.Map;

public class ActorHttpManage extends XyHttpManage {

    private static final String TAG="Alden";
    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static ActorHttpManage httpManage;

    private ActorHttpManage(HanJuApplication mApplication) {
        super(mApplication);
    }

    /**
     * mApplication is a static field of the parent, since an instance field cannot be read before
     * super returns.
     */
    private ActorHttpManage() {
        super(mApplication);
    }

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static ActorHttpManage getInstance() {
        if (httpManage == null) {
            httpManage = new ActorHttpManage();
        }
        return httpManage;
    }

    public void fetchActors(int page, OnHttpResponseListener responseListener) {
        // Uses a default page size of 20.
        fetchActors(page, 20, responseListener);
    }

    public void fetchActors(int page, int pageSize, OnHttpResponseListener responseListener) {
        // 第一页是缓存
        fetchActors(page, pageSize, page == 1, responseListener);
    }

    public void fetchActors(int page, int pageSize, boolean needCache,
                            OnHttpResponseListener responseListener) {
        // needCache goes straight to requestGetHttp. For example, fetchActors(1, 20, l) asks for
        // caching and fetchActors(2, 20, l) does not.
        Map<String, Object> paramsMap = XiangYueUrl.getParamsMap();
        paramsMap.put("page", page);
        paramsMap.put("pagesize",pageSize);
        requestGetHttp(PActorList.class,
                XiangYueUrl.getParamActionUrl(10, "index.php?c=star&a=list", paramsMap),
                needCache, responseListener);
    }

    /**
     * 我关注的演员
     */
    public void fetchActorsInMine(OnHttpResponseListener responseListener){
        // Takes no parameters, so it uses the plain action URL, and it always asks for caching.
        requestGetHttp(PCollectedList.class,
                XiangYueUrl.getActionUrl(10, "index.php?c=star&a=my"),
                true, responseListener);
    }

    /**
     * 关注 / 取消关注
     */
    public void applyIsFollow(int aID,int aStatus, OnHttpResponseListener responseListener) {
        Map<String, Object> paramsMap = XiangYueUrl.getParamsMap();
        paramsMap.put("id", aID);
        paramsMap.put("status", aStatus);

        // This call passes no cache flag, unlike fetchActors.
        requestGetHttp(ActorFllowData.class,
                XiangYueUrl.getParamActionUrl(10, "index.php?c=star&a=setFollow", paramsMap),
                responseListener);

    }

    /**
     * 获取明星信息
     */
    public void fetchActorInfo(int aID, OnHttpResponseListener responseListener) {
        Map<String, Object> paramsMap = XiangYueUrl.getParamsMap();
        paramsMap.put("id", aID);

        requestGetHttp(PActorInfo.class,
                XiangYueUrl.getParamActionUrl(10, "index.php?c=star&a=item", paramsMap),
                responseListener);

    }

    /**
     * 签到信息
     */
    public void signDesc(int aID,OnHttpResponseListener listener){
        Map<String, Object> paramsMap = XiangYueUrl.getParamsMap();
        paramsMap.put("id", aID);

        // Parses into ActorInfoData, the same response class getStarInfo uses.
        requestGetHttp(ActorInfoData.class,
                XiangYueUrl.getParamActionUrl(10, "index.php?c=star&a=signDesc", paramsMap),
                listener);
    }

    /**
     * 明星榜
     */
    public void actorRankLists(int aType,OnHttpResponseListener listener){
        Map<String, Object> paramsMap = XiangYueUrl.getParamsMap();
        paramsMap.put("type", aType);

        // Goes through requestGetCacheHttp and parses into PCollectedList, the class
        // fetchActorsInMine also uses.
        requestGetCacheHttp(PCollectedList.class,
                XiangYueUrl.getParamActionUrl(10, "index.php?c=star&a=getRankList", paramsMap),
                listener);
    }

    /**
     * 加星
     */
    public void addStarValue(int type,int target_id,int star_uid,OnHttpResponseListener listener){
        Map<String, Object> paramsMap = XiangYueUrl.getParamsMap();
        paramsMap.put("type", type);
        paramsMap.put("target_id",target_id);
        paramsMap.put("star_uid",star_uid);

        requestGetHttp(AddStarValueData.class,
                XiangYueUrl.getParamActionUrl(10, "index.php?c=star&a=addStarValue", paramsMap),
                listener);
    }

    /**
     * 获取明星信息
     */
    public void getStarInfo(int aID,OnHttpResponseListener listener){
        Map<String, Object> paramsMap = XiangYueUrl.getParamsMap();
        paramsMap.put("id", aID);

        // StartInfoActivity calls this and casts the result to ActorInfoData.
        requestGetCacheHttp(ActorInfoData.class,
                XiangYueUrl.getParamActionUrl(10, "index.php?c=star&a=getStarInfo", paramsMap),
                listener);
    }

    /**
     * 获取明星加星信息
     */
    public void getStarValueDesc(int aID,OnHttpResponseListener listener){
        Map<String, Object> paramsMap = XiangYueUrl.getParamsMap();
        paramsMap.put("id", aID);

        requestGetCacheHttp(StartValueData.class,
                XiangYueUrl.getParamActionUrl(10, "index.php?c=star&a=getStarValueDesc", paramsMap),
                listener);
    }
}
