/*
 * Resolves a playable address for a news item and hands it to an OnSourceResponeListener. parse
 * prefers a finished local download. Otherwise checkNet may ask for confirmation off Wi-Fi before
 * parseNews looks up an online source. parseNews goes through the shared ParseWebView, or straight
 * to MovieManage when that view has flagged an error. A JavaScript error in the view falls back to
 * OSTHttpManage, and all online routes end in HttpResponseListener, which passes on the first
 * quality path.
 */
package com.briterex.hanju.ttkvod.news;

import android.content.DialogInterface;

import com.lzy.okserver.download.DownloadInfo;
import com.lzy.okserver.download.DownloadManager;
import com.briterex.hanju.comfig.HanJuVodConfig;
import com.briterex.hanju.entity.MovieItemSource;
import com.briterex.hanju.entity.NewInfo;
import com.briterex.hanju.file.RootFile;
import com.briterex.hanju.http.MovieManage;
import com.briterex.hanju.http.OSTHttpManage;
import com.briterex.hanju.http.OnHttpResponseListener;
import com.briterex.hanju.tools.CheckNetState;
import com.briterex.hanju.ttkvod.BaseActivity;
import com.briterex.hanju.ttkvod.info.ParseWebView;
import com.briterex.hanju.view.TextDialog;

public class ParseNewsUtil {
    BaseActivity baseActivity;

    public ParseNewsUtil(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    public void parse(NewInfo newInfo, OnSourceResponeListener onSourceResponeListener){
        DownloadInfo downloadInfo= DownloadManager.getInstance().getDownloadInfo(newInfo.getDownKey());
        if (downloadInfo!=null){
            // The target folder is copied onto newInfo before the existence check, which reads
            // newInfo's file path.
            newInfo.setTargetFolder(downloadInfo.getTargetFolder());
        }
        // The local file is used only when a download record exists, is in FINISH state and the
        // file is present; a finished record whose file is gone falls through to the network.
        if (downloadInfo!=null&&RootFile.isExit(newInfo.getFilePath())&&downloadInfo.getState()== DownloadManager.FINISH){
            onSourceResponeListener.onSource(newInfo.getFilePath(),true);
        }else {
            checkNet(newInfo,onSourceResponeListener);
        }
    }
    private void checkNet(final NewInfo newInfo, final OnSourceResponeListener onSourceResponeListener){
        // The prompt appears only off Wi-Fi and only while the wifiPlay setting, true by default,
        // is still set.
        if (!CheckNetState.isWifi(HanJuVodConfig.getConfigContext())&& HanJuVodConfig.getBooleanByKey("wifiPlay",true)){
            TextDialog dialog=new TextDialog.Builder(baseActivity).setTitle("提示").setMessage("当前不是WIFI网络，是否继续?").setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {


                }
            }).setPositiveButton("继续", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                        // Clearing wifiPlay stops later calls from prompting, and parse reruns
                        // from the start rather than jumping to parseNews; choosing cancel does
                        // nothing, so the listener is never called.
                        HanJuVodConfig.setBooleanByKey("wifiPlay",false);
                        parse(newInfo,onSourceResponeListener);
                }
            }).create();
            dialog.show();
        }else {
            parseNews(newInfo,onSourceResponeListener);
        }
    }
    private void parseNews(NewInfo newInfo, OnSourceResponeListener onSourceResponeListener){
        HttpResponseListener httpResponseListener=new HttpResponseListener(onSourceResponeListener);
        JsErrorListener jsErrorListener= new JsErrorListener(newInfo.getId(),httpResponseListener);

        if (ParseWebView.getInstance(baseActivity).isWebError()){
            MovieManage.getInstance().getPlaySource( newInfo.getId(),  false, httpResponseListener);
        }else {
            ParseWebView.getInstance(baseActivity).request(newInfo, false, "news", new ParseWebView.OnWebResponseListenerWrapper(httpResponseListener,jsErrorListener));
        }
    }
    class HttpResponseListener implements OnHttpResponseListener {
        OnSourceResponeListener listener;

        public HttpResponseListener(OnSourceResponeListener listener) {
            this.listener = listener;
        }

        @Override
        public void onError(String error) {

        }

        @Override
        public void onNetDisconnect() {

        }

        @Override
        public void onSucces(Object response, boolean isCache) {
            MovieItemSource movieItemSource= (MovieItemSource) response;
            if (movieItemSource.getS()!=1){
                HanJuVodConfig.showMsg(movieItemSource.getErr_str());
            }else {
                String[] paths = movieItemSource.getQualityPath();
                if (paths != null && paths.length > 0) {
                    listener.onSource(paths[0],false);
                }
            }
        }
    }
    class JsErrorListener implements ParseWebView.OnJsErrorListener{
        private int mPdid;
        private OnHttpResponseListener mHttpResponseListener;

        public JsErrorListener(int pdid, OnHttpResponseListener httpResponseListener){
            this.mPdid = pdid;
            this.mHttpResponseListener = httpResponseListener;
        }
        @Override
        public void onError() {
            // The same HttpResponseListener is reused, so this fallback's result reaches the
            // caller by the same path as the others.
            OSTHttpManage.getInstance().parseMusic(2, mPdid, mHttpResponseListener);
        }
    }
    public  interface OnSourceResponeListener{
         void onSource(String source,boolean isCache);
    }
}
