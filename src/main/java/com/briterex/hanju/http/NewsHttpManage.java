/*
 * Requests the paged news list and single news items, building each URL with XiangYueUrl from an
 * action number and a query map and sending it through the parent's request helpers.
 */
package com.briterex.hanju.http;

import com.briterex.hanju.comfig.HanJuVodConfig;
import com.briterex.hanju.entity.NewsData;
import com.briterex.hanju.entity.NewsInfoData;
import com.briterex.hanju.ttkvod.HanJuApplication;

import java.util.HashMap;
import java.util.Map;

public class NewsHttpManage extends XyHttpManage {

    /**
     * Shared instance, created on the first getInstance call from the inherited mApplication.
     */
    private static NewsHttpManage mNewsHttpManage;

    public static NewsHttpManage getInstance() {
        if (mNewsHttpManage == null) {
            mNewsHttpManage = new NewsHttpManage(mApplication);
        }
        return mNewsHttpManage;
    }

    public NewsHttpManage(HanJuApplication mApplication) {
        super(mApplication);
    }

    /**
     * 获取新闻分页列表
     * @param listener
     */
    public void getNewList(int pageid,int cate ,AbstractHttpRepsonse listener) {

        // The list request starts from the common parameter map and adds pageid and cate;
        // requestGetHttp is given NewsData as the target class.
        Map<String, Object> parmaMap = XiangYueUrl.getParamsMap();
        parmaMap.put("pageid",pageid);
        parmaMap.put("cate",cate);

        Class<NewsData> c = NewsData.class;
        String url = XiangYueUrl.getParamActionUrl(
                15, "/index.php?c=news&a=list",parmaMap);
        requestGetHttp(c, url, listener);
    }


    /**
     * 获取新闻详情
     * @param listener
     */
    public void getNewInfo(int id , final AbstractHttpRepsonse listener) {

        // A fresh map holding only id is used here, so the common parameters from getParamsMap are
        // not sent.
        Map<String, Object> parmaMap = new HashMap<String, Object>();
        parmaMap.put("id",id);
        String url = XiangYueUrl.getParamActionUrl(
                15, "index.php?c=news&a=item",parmaMap);

        OnHttpResponseListener praiseListener = new OnHttpResponseListener() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                try {
                    // Parsed with an empty key into NewsInfoData; a parse failure reaches the
                    // caller as an error message.
                    NewsInfoData newsInfoData = HanJuVodConfig.pareData("", String.valueOf(response), NewsInfoData.class);
                    if (listener != null )
                        listener.onSucces(newsInfoData, isCache);
                } catch (Exception e) {
                    if (listener != null )
                        listener.onError("parse newsInfoData error");
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }

            @Override
            public void onNetDisconnect() {
                listener.onNetDisconnect();
            }
        };

        XiangYueStringRequest request = getStringRequest(url, praiseListener);
        // The full URL is the cache key, so each news id is cached separately.
        requestCacheHttp(request, praiseListener, url);
    }

}
