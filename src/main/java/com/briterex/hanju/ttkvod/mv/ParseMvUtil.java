/*
 * Resolves a playable source for an MvInfo and passes it to OnSourceResponeListener. parse uses a
 * finished local download when one exists (isLocal true). Otherwise checkNet may ask for
 * confirmation off WiFi, then parseMv asks ParseWebView for the source. If the web view already
 * reports an error, parseMv calls the server's parseMusic instead. JsErrorListener makes the same
 * server call on a script error. HttpResponseListener unpacks the MusicSource reply for the
 * listener, or closes the host activity's progressDialog and shows a message.
 */
package com.briterex.hanju.ttkvod.mv;

import android.content.DialogInterface;

import com.lzy.okserver.download.DownloadInfo;
import com.lzy.okserver.download.DownloadManager;
import com.briterex.hanju.comfig.HanJuVodConfig;
import com.briterex.hanju.entity.MusicSource;
import com.briterex.hanju.entity.MvInfo;
import com.briterex.hanju.file.RootFile;
import com.briterex.hanju.http.OSTHttpManage;
import com.briterex.hanju.http.OnHttpResponseListener;
import com.briterex.hanju.tools.CheckNetState;
import com.briterex.hanju.ttkvod.BaseActivity;
import com.briterex.hanju.ttkvod.info.ParseWebView;
import com.briterex.hanju.view.TextDialog;

public class ParseMvUtil {

    BaseActivity baseActivity;

    public ParseMvUtil(BaseActivity baseActivity){
        this.baseActivity = baseActivity;
    }

    public void parse(MvInfo mvInfo , OnSourceResponeListener listener){
        // The download record is looked up by the MV's download key, and its target folder is set
        // on the MvInfo before getFilePath is read below.
        DownloadInfo info = DownloadManager.getInstance().getDownloadInfo(mvInfo.getDownKey());
        if(info != null){
            mvInfo.setTargetFolder(info.getTargetFolder());
        }
        // Local playback needs all three: a download record, the file on disk, and the FINISH
        // state. A partial or deleted download falls back to online parsing.
        if(info != null && RootFile.isExit(mvInfo.getFilePath()) && info.getState() == DownloadManager.FINISH){
            //下载了
            listener.onSource(mvInfo.getFilePath(), true);
        }else{
            //在线播放
            checkNet(mvInfo, listener);
        }
    }

    private void checkNet(final MvInfo mvInfo , final OnSourceResponeListener listener){
        // The prompt appears only off WiFi while "wifiPlay" is true, which is the default.
        // Continue sets it to false so later plays skip the dialog. Cancel never calls the
        // listener; it closes the screen's loading dialog.
        if(!CheckNetState.isWifi(HanJuVodConfig.getConfigContext()) && HanJuVodConfig.getBooleanByKey("wifiPlay", true)){
            TextDialog dialog = new TextDialog.Builder(baseActivity)
                    .setTitle("提示")
                    .setMessage("当前不是WIFI网络，是否继续?")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            baseActivity.progressDialog.dismiss();
                        }
                    })
                    .setPositiveButton("继续", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            HanJuVodConfig.setBooleanByKey("wifiPlay", false);
                            parseMv(mvInfo , listener);
                        }
                    })
                    .create();
            dialog.show();
        }else{
            parseMv(mvInfo , listener);
        }
    }

    /**
     * One HttpResponseListener serves both the direct server call and the JsErrorListener
     * fallback, so either path ends in the same listener.
     */
    private void parseMv(MvInfo mvInfo , OnSourceResponeListener listener){
        HttpResponseListener httpResponseListener = new HttpResponseListener(listener);
        JsErrorListener jsErrorListener = new JsErrorListener(mvInfo.getId(), httpResponseListener);
        if(ParseWebView.getInstance(baseActivity).isWebError()){
            OSTHttpManage.getInstance().parseMusic(2, mvInfo.getId(), httpResponseListener);
        }else{
            ParseWebView.getInstance(baseActivity).requestMv(mvInfo, new ParseWebView.OnWebResponseListenerWrapper(httpResponseListener, jsErrorListener));
        }
    }

    /**
     * Unpacks the MusicSource reply; with s == 1 the play_source of d goes to the listener with
     * isLocal false.
     */
    class HttpResponseListener implements OnHttpResponseListener {

        OnSourceResponeListener listener;

        public HttpResponseListener(OnSourceResponeListener listener){
            this.listener = listener;
        }

        @Override
        public void onSucces(Object obj, boolean isCache) {
            MusicSource bean = (MusicSource) obj;
            // A null reply returns without closing the progress dialog or calling the listener.
            if (bean == null) {
                return;
            }
            // s other than 1 closes the loading dialog and shows the error, and the listener is not
            // called. Disconnects and errors close the loading dialog and show a message.
            if (bean.getS() != 1) {
                baseActivity.progressDialog.dismiss();
                HanJuVodConfig.showMsg(bean.getErr_str());
            } else {
                listener.onSource(bean.getD().getPlay_source(), false);
            }
        }

        @Override
        public void onNetDisconnect() {
            baseActivity.progressDialog.dismiss();
            HanJuVodConfig.showMsg("网络连接失败");
        }

        @Override
        public void onError(String msg) {
            baseActivity.progressDialog.dismiss();
            HanJuVodConfig.showMsg(msg);
        }

    }

    /**
     * Falls back to the server parseMusic call when the web view's script fails, reusing the
     * stored id and response listener.
     */
    class JsErrorListener implements ParseWebView.OnJsErrorListener{

        private int mPdid;
        private OnHttpResponseListener mHttpResponseListener;


        public JsErrorListener(int pdid, OnHttpResponseListener httpResponseListener){
            mPdid = pdid;
            mHttpResponseListener = httpResponseListener;
        }

        @Override
        public void onError() {
            OSTHttpManage.getInstance().parseMusic(2, mPdid, mHttpResponseListener);
        }
    }

    /**
     * Receives the resolved URL or file path; isLocal is true only for a finished local download.
     */
    public static interface OnSourceResponeListener{
        public void onSource(String source, boolean isLocal);
    }

}
