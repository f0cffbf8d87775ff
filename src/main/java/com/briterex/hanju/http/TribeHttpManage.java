/*
 * Builds URLs for the post endpoints under app id 6 and leaves fetching and parsing to the
 * inherited helpers, naming the entity class each response is parsed into. The list methods send
 * the first page through requestGetCacheHttp and later pages through requestGetHttp. Single-item
 * and action calls always use requestGetHttp, and publishing posts its map with requestPostHttp.
 * The discovery call always takes the cached path. As in OSTHttpManage, the single instance is
 * created lazily from the inherited mApplication.
 */
package com.briterex.hanju.http;

import com.briterex.hanju.entity.AddYinData;
import com.briterex.hanju.entity.BaseEntity;
import com.briterex.hanju.entity.DiscoryData;
import com.briterex.hanju.entity.SendTribeData;
import com.briterex.hanju.entity.TribeData;
import com.briterex.hanju.entity.TribeListData;
import com.briterex.hanju.ttkvod.HanJuApplication;

import java.util.Map;

public class TribeHttpManage extends XyHttpManage {
    /**
     * Shared instance, created on first use.
     */
    private static TribeHttpManage mInstance;

    /**
     * Needs mApplication to be set before the first call; later calls return the same object.
     */
    public static TribeHttpManage getInstance() {
        if (mInstance == null) {
            mInstance = new TribeHttpManage(mApplication);
        }
        return mInstance;
    }


    public TribeHttpManage(HanJuApplication application) {
        super(application);
    }

    public void sendTribe(Map<String, Object> paramsMap, final OnHttpResponseListener listener) {
        // Prints the whole caller-supplied map to standard output before sending.
        System.out.println("paramsMap = " + paramsMap);
        
        Class<SendTribeData> classOfT = SendTribeData.class;
     	// The URL is built with a null map; the caller's parameters travel in the POST body
     	// through requestPostHttp instead.
     	String url = XiangYueUrl.getParamActionUrl(6, "index.php?c=post&a=publish", null);
     	requestPostHttp(paramsMap, classOfT, url, listener);
    }

    /**
     * type 2 requests the star list by star_uid; other types use the general list.
     * Only the first page (pageid 0) is cached.
     */
    public void tribeList(int pageid, int target_id, int type, OnHttpResponseListener listener) {
        Map<String, Object> parmaMap = XiangYueUrl.getParamsMap();
        parmaMap.put("pageid", pageid);

        String url;
        // For example, type 2 with target_id 7 sends star_uid=7 to starList; type 1 with target_id
        // 7 sends type=1 and target_id=7 to list.
        if (type == 2) {
            parmaMap.put("star_uid", target_id);
            url = XiangYueUrl.getParamActionUrl(6, "index.php?c=post&a=starList", parmaMap);
        }else {
            parmaMap.put("type", type);
            parmaMap.put("target_id", target_id);
            url = XiangYueUrl.getParamActionUrl(6, "index.php?c=post&a=list", parmaMap);
        }
        // Pages are counted from 0 here, so only pageid 0 takes the cached request.
        if(pageid == 0){
            requestGetCacheHttp(TribeListData.class, url, listener);
        }else{
            requestGetHttp(TribeListData.class, url, listener);
        }
    }
    
    /**
     * Hits the same starList action as tribeList type 2 but adds a sort value; pageid 0 is again
     * the only cached page.
     */
    public void actorTribe(int pageid,int target_id, int sort , OnHttpResponseListener listener){
    	 Map<String, Object> parmaMap = XiangYueUrl.getParamsMap();
         parmaMap.put("pageid", pageid);
         parmaMap.put("star_uid", target_id);
         parmaMap.put("sort", sort);
         
         String url = XiangYueUrl.getParamActionUrl(6, "index.php?c=post&a=starList", parmaMap);
         if(pageid == 0){
             requestGetCacheHttp(TribeListData.class, url, listener);
         }else{
             requestGetHttp(TribeListData.class, url, listener);
         }
    }

    /**
     * @param pageid
     * @param type
     * @param listener
     */
    public void userTribeList(int pageid, int type, OnHttpResponseListener listener) {
        Map<String, Object> parmaMap = XiangYueUrl.getParamsMap();
        parmaMap.put("pageid", pageid);
        parmaMap.put("type", type);
        // The self action gets only pageid and type on top of the common parameters; it has no
        // target id.
        String url = XiangYueUrl.getParamActionUrl(6, "index.php?c=post&a=self", parmaMap);
        if(pageid == 0){
            requestGetCacheHttp(TribeListData.class, url, listener);
        }else{
            requestGetHttp(TribeListData.class, url, listener);
        }

    }


    public void tribeReport(int postid, OnHttpResponseListener listener) {
        Map<String, Object> parmaMap = XiangYueUrl.getParamsMap();
        parmaMap.put("postid", postid);
        Class<BaseEntity> classOfT = BaseEntity.class;
        String url = XiangYueUrl.getParamActionUrl(6, "index.php?c=post&a=report", parmaMap);
        // Report, reward and delete responses are parsed only as BaseEntity.
        requestGetHttp(classOfT, url, listener);
    }


    /**
     * @param listener
     */
    public void tribeReward(int postid, OnHttpResponseListener listener) {
        Map<String, Object> parmaMap = XiangYueUrl.getParamsMap();
        parmaMap.put("postid", postid);
        Class<BaseEntity> classOfT = BaseEntity.class;
        String url = XiangYueUrl.getParamActionUrl(6, "index.php?c=post&a=reward", parmaMap);
        requestGetHttp(classOfT, url, listener);
    }

    /**
     * Sends the id under the key post_id, while report and reward send it as postid.
     */
    public void deleteTribe(int post_id, OnHttpResponseListener listener){
        Map<String, Object> parmaMap = XiangYueUrl.getParamsMap();
        parmaMap.put("post_id", post_id);
        Class<BaseEntity> classOfT = BaseEntity.class;
        String url = XiangYueUrl.getParamActionUrl(6, "index.php?c=post&a=delete", parmaMap);
        requestGetHttp(classOfT, url, listener);
    }
    
    public void tribeInfo(int post_id , final OnHttpResponseListener listener){
    	Map<String, Object> parmaMap = XiangYueUrl.getParamsMap();
    	parmaMap.put("post_id", post_id);
    	Class<TribeData> classOfT = TribeData.class;
    	String url = XiangYueUrl.getParamActionUrl(6, "index.php?c=post&a=item", parmaMap);
    	// Single posts are never cached, so each call makes a fresh request.
    	requestGetHttp(classOfT, url, listener);
    }
    
    /**
     * Only the first page is cached.
     * @param page
     * @param pagesize
     * @param mid
     * @param listener
     */
    public void tribeHotList(int page, int pagesize, int mid, OnHttpResponseListener listener) {
        Map<String, Object> parmaMap = XiangYueUrl.getParamsMap();
        parmaMap.put("page", page);
        parmaMap.put("pagesize", pagesize);
        parmaMap.put("mid", mid);
        String url = XiangYueUrl.getParamActionUrl(6, "index.php?c=post&a=getHotPostList", parmaMap);
        // This list counts pages from 1, unlike the pageid lists above, which start at 0.
        if(page == 1){
            requestGetCacheHttp(TribeListData.class, url, listener);
        }else{
            requestGetHttp(TribeListData.class, url, listener);
        }
    }

    /**
     * @param post_id
     * @param type
     * @param listener
     */
    public void addYin(int post_id , int type , OnHttpResponseListener listener){
        Map<String, Object> parmaMap = XiangYueUrl.getParamsMap();
        parmaMap.put("post_id", post_id);
        parmaMap.put("type", type);
        Class<AddYinData> classOfT = AddYinData.class;
        String url = XiangYueUrl.getParamActionUrl(6, "index.php?c=post&a=addYin", parmaMap);
        // The response is parsed into AddYinData rather than BaseEntity.
        requestGetHttp(classOfT, url, listener);
    }
    
    public void discory(OnHttpResponseListener listener){
    	Class<DiscoryData> classOfT = DiscoryData.class;
    	// Uses the two-argument getActionUrl with no parameter map, so the URL is the same on
    	// every call and the cached path is always used.
    	String url = XiangYueUrl.getActionUrl(6, "index.php?c=index&a=discory310");
    	requestGetCacheHttp(classOfT, url, listener);
    }

}
