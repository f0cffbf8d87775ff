/*
 * Builds the comment, praise, notification, new-message and GIF requests. Each method fills a
 * parameter map and turns it into a URL with XiangYueUrl, passing 7, 1 or 15 as the first
 * argument. It then hands the URL and a listener to the request helpers inherited from
 * XyHttpManage. Some methods wrap the caller's listener in an anonymous listener that parses the
 * raw response string with HanJuVodConfig.pareData and forwards the entity; others pass the entity
 * class straight to requestGetHttp, requestPostHttp or requestGetCacheHttp. First pages (id or
 * maxid 0, page 1) are often treated apart from later ones, and one shared instance is kept in a
 * static field.
 */
package com.briterex.hanju.http;

import com.briterex.hanju.comfig.HanJuVodConfig;
import com.briterex.hanju.entity.AddComment;
import com.briterex.hanju.entity.BaseEntity;
import com.briterex.hanju.entity.CommentDataList;
import com.briterex.hanju.entity.CommentList;
import com.briterex.hanju.entity.GIfListData;
import com.briterex.hanju.entity.Notification;
import com.briterex.hanju.entity.Praise;
import com.briterex.hanju.entity.TribeCommentData;
import com.briterex.hanju.ttkvod.HanJuApplication;
import com.briterex.hanju.ttkvod.usercomment.NewMsgData;

import java.util.HashMap;
import java.util.Map;

public class CommentManage extends XyHttpManage {

    /**
     * Type codes read by tribeCommentList to pick an endpoint; TYPE_USER_SEND is also checked by
     * replyAndSendList.
     */
    public final static   int   TYPE_TRIBE = 0X01;
    public final static   int   TYPE_MV = 0X02;
    public final static   int   TYPE_USER_REPLY = 0X03;//收到的回复  我的消息
    public final static   int   TYPE_USER_SEND = 0X04;//我发送的回复
    public final static   int   TYPE_NEWS = 0X05;//潮流圈文章评论

    /**
     * Shared instance returned by getInstance.
     */
    private   static  CommentManage mCommentManage;

    public  static  CommentManage  getInstance(){
        // Created on the first call from the inherited mApplication field; later calls return the
        // same object.
        if(mCommentManage==null)mCommentManage = new CommentManage(mApplication);
        return  mCommentManage;
    }

    /**
     * The constructor is public, so callers can also build instances apart from the shared one.
     */
    public CommentManage(HanJuApplication mApplication) {
        super(mApplication);
    }


    /**
     * 获取评论列表
     * @param id 每次编辑记录的最小id（第一次列表不传）
     * @param mid 电影id
     * @param mListener
     */
    public void infoCommentList(int id,int mid,OnHttpResponseListener mListener) {
        // Paging is by the smallest id already shown, sent as maxid, with pagesize fixed at 10;
        // fields is sent empty.
        Map<String, Object> parmaMap = XiangYueUrl.getParamsMap();
        parmaMap.put("maxid",id);
        parmaMap.put("mid",mid);
        parmaMap.put("pagesize",10);
        parmaMap.put("fields","");
        String url = XiangYueUrl.getParamActionUrl(7,"/?c=comment&a=getMovieComment",parmaMap);
        // Only the first page (id 0) gives pareData the URL; later pages give it an empty string.
        // For example, id 0 gives pareData(url, ...), and id 57 gives pareData("", ...).
        mListener = getCommentListener(id==0?url:"",mListener);
        // The wrapped listener, not the caller's, goes to both the request and requestHttp, so the
        // caller receives a parsed CommentList.
        XiangYueStringRequest   mStringRequest = getStringRequest(url,mListener);
        requestHttp(mStringRequest, mListener);
    }


    /**
     * Same flow and parameters as infoCommentList, sent to the mv getComment action.
     */
    public void mvCommentList(int id,int mid,OnHttpResponseListener mListener) {
        Map<String, Object> parmaMap = XiangYueUrl.getParamsMap();
        parmaMap.put("maxid",id);
        parmaMap.put("mid",mid);
        parmaMap.put("pagesize",10);
        parmaMap.put("fields","");
        String url = XiangYueUrl.getParamActionUrl(7,"/index.php?c=mv&a=getComment",parmaMap);
        mListener = getCommentListener(id==0?url:"",mListener);
        XiangYueStringRequest   mStringRequest = getStringRequest(url,mListener);
        requestHttp(mStringRequest,mListener);
    }

    /**
     * Unlike the two methods above, parsing is left to requestGetHttp with TribeCommentData.
     */
    public void tribeCommentList(int id,int target_id,int type,OnHttpResponseListener mListener) {
        Map<String, Object> parmaMap = XiangYueUrl.getParamsMap();
        parmaMap.put("maxid",id);
        // Stays empty if type matches none of the five type constants.
        String action = "";
        // The tribe, mv and news lists send target_id as dataid; the two user reply lists send no
        // dataid.
        if(type == TYPE_TRIBE){
            action = "/index.php?c=comment&a=post";
            parmaMap.put("dataid", target_id);
        }else if(type == TYPE_MV){
            parmaMap.put("dataid",target_id);
            action = "/index.php?c=comment&a=mv";
        }else if(type == TYPE_USER_REPLY){
            action = "/index.php?c=comment&a=replyList";
        }else if(type == TYPE_USER_SEND){
            action = "/index.php?c=comment&a=sendList";
        }else if(type == TYPE_NEWS){
            action = "/index.php?c=comment&a=news";
            parmaMap.put("dataid",target_id);
        }
        parmaMap.put("pagesize", 10);
        String url = XiangYueUrl.getParamActionUrl(7,action,parmaMap);
        requestGetHttp(TribeCommentData.class, url, mListener);
    }



    /**
     * 添加评论  type 1 电影  2 预告片  3 其他
     */
    public  void  addComment(int type, int movieId,int commid,String msg,OnHttpResponseListener mListener){
        // Values are turned into strings with + "" because this map holds only strings and is
        // attached with setParams rather than passed through XiangYueUrl.
        Map<String, String> parmaMap = new HashMap<String, String>();
        parmaMap.put("commid", commid + "");
        parmaMap.put("msg",msg);
        String action = "";
        // Types 1 and 2 send the id as mid to the comment and mv actions; any other type sends it
        // as target_id to the post action.
        if(type==1){
            parmaMap.put("mid", movieId + "");
            action = "index.php?c=comment&a=add";
        }else if(type==2){
            parmaMap.put("mid", movieId + "");
            action = "/index.php?c=mv&a=addComment";
        }else{
            parmaMap.put("target_id", movieId + "");
            action = "/index.php?c=post&a=addComment";
        }
        // getActionUrl gets no parameter map here, because the fields travel with setParams below.
        String url = XiangYueUrl.getActionUrl(7,action);
        OnHttpResponseListener commListener = new OnHttpResponseListener() {
            @Override
            public void onSucces(Object response,boolean isCache) {
                try {
                    // The response is parsed into AddComment with an empty first argument; any
                    // exception reaches the caller as the fixed text "parse movieInfo error". A
                    // null caller listener is skipped in this method.
                    AddComment commentList = HanJuVodConfig.pareData("", String.valueOf(response), AddComment.class);
                    if(mListener!=null)mListener.onSucces(commentList,isCache);
                }catch (Exception e){
                    if(mListener!=null)mListener.onError("parse movieInfo error");
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                mListener.onError(error);
            }
            @Override
            public void onNetDisconnect() {
                mListener.onNetDisconnect();
            }
        };
        // 1 = POST
        XiangYueStringRequest mXiangYueStringRequest = getStringRequest(1, url, commListener);
        // Parameters must be set before requestHttp sends the request.
        mXiangYueStringRequest.setParams(parmaMap);
        System.out.println("添加评论参数" + parmaMap.toString());
        requestHttp(mXiangYueStringRequest, commListener);
    }

    /**
     * 添加新评论(包括预告片和电影)
     * @param dataid 预告片id 或者电影id
     * @param reply_commid 回复评论id(在回复别人评论时使用 0则表示无回复评论)
     * @param ctype 1:电影 2：预告片 3：潮流圈
     */
    public void addNewComm(int dataid,String content,int reply_commid,int ctype,OnHttpResponseListener listener){
        // Uses the add action with content, reply_commid and ctype keys; parsing into AddComment
        // is left to requestPostHttp instead of a local wrapper.
        Map<String, Object> parmaMap = new HashMap<String, Object>();
        parmaMap.put("dataid", dataid);
        parmaMap.put("content", content);
        parmaMap.put("reply_commid",reply_commid);
        parmaMap.put("ctype", ctype);
        String url = XiangYueUrl.getActionUrl(7,"/index.php?c=comment&a=add");
        requestPostHttp(parmaMap, AddComment.class,url,listener);
    }



    /**
     * Listener adapter used by infoCommentList, mvCommentList and replyAndSendList. On success it
     * parses the response into CommentList with pareData(url, ...) and forwards it with the same
     * isCache flag. A parse exception becomes onError with a fixed message, while errors and
     * disconnects pass straight through.
     */
    public OnHttpResponseListener getCommentListener(final String url,final OnHttpResponseListener mListener){
        OnHttpResponseListener mHttpResponseListener = new OnHttpResponseListener() {
            @Override
            public void onSucces(Object response,boolean isCache) {
                try {
                    CommentList commentList = HanJuVodConfig.pareData(url, String.valueOf(response), CommentList.class);
                    if(mListener!=null)mListener.onSucces(commentList,isCache);
                }catch (Exception e){
                    if(mListener!=null)mListener.onError("parse movieInfo error");
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                mListener.onError(error);
            }

            @Override
            public void onNetDisconnect() {
                mListener.onNetDisconnect();
            }
        };
        return  mHttpResponseListener;
    }



    /**
     * 发送的和收到的回复评论 id 首次请求为0
     * @param id
     * @param type
     * @param mListener
     */
    public void replyAndSendList(int type,int id,OnHttpResponseListener mListener){
        // id is always sent as id; only the sent list repeats it as maxid.
        Map<String, Object> parmaMap = new HashMap<String, Object>();
        parmaMap.put("id", id);
        String action = "";
        // The sent list uses its own endpoint; any other type asks for the received replies.
        if(type == TYPE_USER_SEND){
            action = "index.php?c=comment&a=sendList";
            parmaMap.put("maxid", id);
        }else{
            action = "index.php?c=user&a=replyList";
        }
        String url = XiangYueUrl.getParamActionUrl(7,action,parmaMap);
        OnHttpResponseListener commListener = getCommentListener(id==0?url:"",mListener);
        XiangYueStringRequest mXiangYueStringRequest = getStringRequest(url, commListener);
        // For example, TYPE_USER_SEND with id 0 sends id=0 and maxid=0, and the URL goes both to
        // the parser and as the last argument of requestCacheHttp. With id 20, both get an empty
        // string instead.
        requestCacheHttp(mXiangYueStringRequest, commListener, id == 0 ? url : "");
    }


    /**
     * 点赞 赞 type  1 ttkmovie   2 mv tribe和点赞的接口一致
     */
    public void  praise(int type,int id, OnHttpResponseListener mListener) {
        // commid identifies the praised comment. Type 2 uses the mv praiseComment action, while
        // type 1 and every other value use the comment praise action.
        Map<String, Object> parmaMap = new HashMap<String, Object>();
        parmaMap.put("commid", id);
        String action = "";
        if(type==1){
            action = "index.php?c=comment&a=praise";
        }else if(type==2){
            action = "/index.php?c=mv&a=praiseComment";
        }else{
            action = "/index.php?c=comment&a=praise";
        }
        String url = XiangYueUrl.getParamActionUrl(7, action, parmaMap);
        OnHttpResponseListener praiseListener = new OnHttpResponseListener() {
            @Override
            public void onSucces(Object response,boolean isCache) {
                try {
                    // Parsed into Praise with an empty first argument to pareData; a parse
                    // exception reaches the caller as "parse Praise error".
                    Praise commentList = HanJuVodConfig.pareData("", String.valueOf(response), Praise.class);
                    if(mListener!=null)mListener.onSucces(commentList,isCache);
                }catch (Exception e){
                    if(mListener!=null)mListener.onError("parse Praise error");
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                mListener.onError(error);
            }
            @Override
            public void onNetDisconnect() {
                mListener.onNetDisconnect();
            }
        };
        // The wrapper, not the caller's listener, receives the response, so the caller gets a
        // Praise object.
        XiangYueStringRequest mXiangYueStringRequest = getStringRequest(url, praiseListener);
        requestHttp(mXiangYueStringRequest, praiseListener);
    }


    /**
     * 消息 提醒
     */
    public void  notifyEmit(OnHttpResponseListener mListener) {
        String action = "";
        action = "index.php?c=notify&a=list";
        // Uses 1 as the first argument and sends no parameters, unlike the comment actions that
        // use 7.
        final String url = XiangYueUrl.getActionUrl(1, action);
        OnHttpResponseListener praiseListener = new OnHttpResponseListener() {
            @Override
            public void onSucces(Object response,boolean isCache) {
                try {
                    // Unlike the paged lists, the full URL is given to pareData on every call.
                    Notification commentList = HanJuVodConfig.pareData(url, String.valueOf(response), Notification.class);
                    if(mListener!=null)mListener.onSucces(commentList,isCache);
                }catch (Exception e){
                    if(mListener!=null)mListener.onError("parse Notification error");
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                mListener.onError(error);
            }
            @Override
            public void onNetDisconnect() {
                mListener.onNetDisconnect();
            }
        };
        XiangYueStringRequest mXiangYueStringRequest = getStringRequest(url, praiseListener);
        requestHttp(mXiangYueStringRequest, praiseListener);
    }

    //获取回复列表
    public void getReplyList(int maxid,OnHttpResponseListener listener){
        Map<String, Object> parmaMap = new HashMap<String, Object>();
        parmaMap.put("maxid", maxid);
        String action = "index.php?c=comment&a=getReplyList";
        // Uses 15 as the first argument, like the other message methods below.
        String url = XiangYueUrl.getParamActionUrl(15, action, parmaMap);
        // maxid 0 goes through requestGetCacheHttp, and any other value through requestGetHttp;
        // both parse into CommentDataList.
        if(maxid == 0){
            requestGetCacheHttp(CommentDataList.class,url,listener);
        }else{
            requestGetHttp(CommentDataList.class,url,listener);
        }
    }

    public void getPraiseMe(int page,OnHttpResponseListener listener){
        Map<String, Object> parmaMap = new HashMap<String, Object>();
        parmaMap.put("page",page);
        String action = "index.php?c=comment&a=getPraiseMe";
        String url = XiangYueUrl.getParamActionUrl(15, action, parmaMap);
        // Paging here is by page number, and the first page is 1, not 0: page 1 goes through
        // requestGetCacheHttp, and page 2 onward through requestGetHttp.
        if(page == 1){
            requestGetCacheHttp(CommentDataList.class,url,listener);
        }else{
            requestGetHttp(CommentDataList.class, url, listener);
        }
    }
    //获取新消息
    public void getNewMsg(OnHttpResponseListener listener){
        String action = "index.php?c=other&a=getNewMsg";
        String url = XiangYueUrl.getActionUrl(15,action);
        // Takes no parameters and always goes through requestGetCacheHttp, parsing into
        // NewMsgData.
        requestGetCacheHttp(NewMsgData.class,url,listener);
    }

    /**
     * 用户追加gif图片到自己的mv
     * @param url
     * @param width
     * @param height
     * @param isgif  1:gif 2：不是gif
     * @param duration
     * @param extra
     * @param mid 影片id
     * @param listener
     */
    public void addGif(String url,int width,int height,int isgif,int duration,String extra,int mid,OnHttpResponseListener listener){
        // isgif is 1 for a GIF and 2 otherwise; extra is passed through as given.
        Map<String, Object> parmaMap = new HashMap<String, Object>();
        parmaMap.put("url",url);
        parmaMap.put("width",width);
        parmaMap.put("height",height);
        parmaMap.put("isgif",isgif);
        parmaMap.put("duration",duration);
        parmaMap.put("extra",extra);
        parmaMap.put("mid",mid);
        String action = "index.php?c=post&a=addGif";
        // The URL is built with null in place of a parameter map; the fields go to requestPostHttp
        // instead.
        String urls = XiangYueUrl.getParamActionUrl(7,action,null);
        // The reply is parsed only as BaseEntity.
        requestPostHttp(parmaMap, BaseEntity.class,urls,listener);
    }

    /**
     * 获取用户的gif列表
     * @param page
     * @param mid 影片id
     * @param listener
     */
    public void getGif(int page,int mid,OnHttpResponseListener listener){
        Map<String,Object> parmaMap = new HashMap<>();
        parmaMap.put("page",page);
        parmaMap.put("mid",mid);
        String action = "index.php?c=post&a=getUserGif";
        String urls = XiangYueUrl.getParamActionUrl(7,action,parmaMap);
        // Same first-page rule as getPraiseMe: page 1 uses requestGetCacheHttp and later pages use
        // requestGetHttp, both parsing into GIfListData.
        if(page == 1){
            requestGetCacheHttp(GIfListData.class,urls,listener);
        }else{
            requestGetHttp(GIfListData.class, urls, listener);
        }
    }
}
