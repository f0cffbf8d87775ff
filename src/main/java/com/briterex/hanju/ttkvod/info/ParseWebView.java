/*
 * Runs one hidden WebView that loads a parsing page and drives it by injecting JavaScript calls,
 * taking answers back through a bridge object named outInterface. The page text is fetched from a
 * remote address, passed through CodeUtil.decode, written to a cache file and loaded from there;
 * after each page load, init() is sent to it. Request methods build an escaped JSON argument,
 * store a listener wrapper under an id in one of two maps, then call a page function; the page
 * answers through a clientCallback_ method, which notifies that listener and removes it. The page
 * can also use the bridge for HTTP requests, cache file reads and writes, logging and reloading
 * itself. A console ERROR fails every pending listener and empties both maps.
 */
package com.briterex.hanju.ttkvod.info;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.gson.Gson;
import com.briterex.hanju.comfig.HanJuVodConfig;
import com.briterex.hanju.entity.FunctionUrls;
import com.briterex.hanju.entity.MovieItemSource;
import com.briterex.hanju.entity.MoviePlayData;
import com.briterex.hanju.entity.MusicSource;
import com.briterex.hanju.entity.MvInfo;
import com.briterex.hanju.entity.SearchList;
import com.briterex.hanju.entity.VideoPlayData;
import com.briterex.hanju.file.RootFile;
import com.briterex.hanju.http.CodeUtil;
import com.briterex.hanju.http.ConfigManage;
import com.briterex.hanju.http.OnHttpResponseListener;
import com.briterex.hanju.http.ParseRespone;
import com.briterex.hanju.tools.CheckNetState;
import com.briterex.hanju.ttkvod.music.MusicInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.StringEscapeUtils;
import org.json.JSONObject;

/**
 * webview 封装: 加载解析页面, 并通过 JS 与其交互
 */
public class ParseWebView {

    /**
     * While this is false, load takes the remote branch: fetch, decode, cache, then load the file.
     * Set to true, it loads the test page URL directly and skips decoding and caching.
     */
    private static final boolean IS_JS_TEST = false;
    /**
     * Static so isWebParamsOk can check it without an instance. It stays null if the first WebView
     * construction throws.
     */
    private static WebView webView;
    public static final String FILE_NAME = "/parse.html";
    private TextView errorText;

    private static final String LOCAL_JS_URL = "http://www.vod-test.example/test/test_page.html";
    private static final String REMOTE_JS_URL = "http://cfg.vod-config.example/mobile/client.html";
    // 解析回调监听, 以 pdid 为键
    private ConcurrentHashMap<String, OnWebResponseListenerWrapper> mVideoDataListeners = new ConcurrentHashMap<>();

    // 搜索监听, hashMap
    private ConcurrentHashMap<String, OnWebResponseListenerWrapper> mSearchListeners = new ConcurrentHashMap<>(1);

    /**
     * Created on the thread that first calls getInstance. Bridge methods run on a WebView
     * background thread, so they post their work here to get back onto this handler's thread
     * before touching listeners or the WebView.
     */
    Handler handler = new Handler();

    /**
     * Lazily filled by getInstance and never reset in this class, so the first Context given is
     * the one kept.
     */
    public static ParseWebView mParseWebView;
    private Context context;
    /**
     * Set true when construction or init throws, or when the remote page fetch fails or finds no
     * network. init resets it to false.
     */
    private boolean isWebError;

    public void setErrorText(TextView errorText) {
        this.errorText = errorText;
    }

    /**
     * If the WebView constructor or init throws, the exception is printed and isWebError is set
     * instead of being thrown to the caller.
     */
    private ParseWebView(Context context) {
        try {
            this.context = context;
            webView = new WebView(context);
            init();
        } catch (Exception e) {
            e.printStackTrace();
            isWebError = true;
        }
    }

    /**
     * Reports only that a WebView object exists. It can be true while isWebError is also true, for
     * example when the page fetch later failed.
     */
    public static boolean isWebParamsOk() {
        return !(null == webView);
    }

    /**
     * Context arguments after the first call are ignored, because the existing instance is
     * returned unchanged.
     */
    public static ParseWebView getInstance(Context context) {
        if (null == mParseWebView) {
            mParseWebView = new ParseWebView(context);
        }
        return mParseWebView;
    }

    public boolean isWebError() {
        return isWebError;
    }

    /**
     * 初始化
     */
    public void init() {
        // Cleared before configuring, so a later init call starts without the old failure. load's
        // callbacks may set it again asynchronously.
        isWebError = false;
        // Needed because every request reaches the page as a javascript: call to its functions,
        // such as init, parse, ost_parse, mv_parse and assoSearch.
        webView.getSettings().setJavaScriptEnabled(true);  // 启用javascript

        webView.getSettings().setAllowFileAccess(true);
        //开启DomStorage缓存
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowContentAccess(true);
        //不允许文件URL中的脚本访问其他文件或来源
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);

        // Exposes a WebParseInterface instance to page scripts as outInterface; scripts can call
        // only its methods marked @JavascriptInterface.
        webView.addJavascriptInterface(new WebParseInterface(), "outInterface");
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Runs after every finished load, including the reload started by update(), so the
                // page is initialised again each time it is replaced.
                final FunctionUrls function_urls = HanJuVodConfig.getDynamicConfig().getFunction_urls();
                Gson gson = new Gson();
                String version = HanJuVodConfig.version;
                // The function URL config is serialized with Gson and escaped so it fits inside a
                // single-quoted JS string. For a version string V the result is
                // javascript:init('V',1,'<escaped JSON>'). This call goes through loadUrl, not
                // loadJs.
                String js = "javascript:init('" + version + "'," + "1" + "," + "'" + StringEscapeUtils.escapeJavaScript(gson.toJson(function_urls)) + "'" + ")";
                debugError("js = " + js);
                webView.loadUrl(js);
            }
        });


        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                super.onConsoleMessage(consoleMessage);
                debugError("onConsoleMessage = " + consoleMessage.message() + " -> " + consoleMessage.messageLevel());
                // Only ERROR-level messages count as failure. Every pending video and search
                // wrapper gets mJsListener.onError, then both maps are cleared. For example, two
                // pending parses plus one search give three onError calls and leave nothing
                // pending. Lower levels are only logged.
                if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
                    Set<String> keyset = mVideoDataListeners.keySet();
                    for (String key : keyset) {
                        mVideoDataListeners.get(key).mJsListener.onError();
                    }


                    keyset = mSearchListeners.keySet();
                    for (String key : keyset) {
                        mSearchListeners.get(key).mJsListener.onError();
                    }
                    mVideoDataListeners.clear();
                    mSearchListeners.clear();
                }
                // Returning true marks the console message as handled.
                return true;
            }
        });

        load();
    }

    public boolean checkNetState(Context context) {
        return CheckNetState.isNetworkAvailable(context);
    }

    /**
     * Logs only in debug builds. Strings longer than 4000 characters go through subLog in pieces;
     * other objects are logged whole through String.valueOf.
     */
    public void debugError(Object content) {
        if (HanJuVodConfig.isDebug()) {
            if (content instanceof String && (String.valueOf(content).length() > 4000)) {
                subLog(String.valueOf(content), getClass().getSimpleName());
            } else {
                Log.e(getClass().getSimpleName(), String.valueOf(content));
            }
        }
    }

    /**
     * Logs str in consecutive 4000-character pieces under tag. For a 9000-character string, index
     * takes the values 0, 4000 and 8000, so it logs 0–4000, 4000–8000 and the last 1000
     * characters.
     */
    public static void subLog(String str, String tag) {
        try {
            int index = 0;
            int maxLength = 4000;
            String sub;
            while (index < str.length()) {
                // java的字符不允许指定超过总的长度end
                if (str.length() <= index + maxLength) {
                    sub = str.substring(index);
                } else {
                    sub = str.substring(index, Math.min(index + maxLength, str.length()));
                }
                index += maxLength;
                Log.e(tag, sub);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void load() {
        // Posted with zero delay, so the fetch starts only after the current handler message
        // finishes, on the handler's thread.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 正常流程才需要进行
                if (IS_JS_TEST) {
                    webView.loadUrl(LOCAL_JS_URL);
                } else {
                    ConfigManage.getInstance().requestParse(REMOTE_JS_URL, new OnHttpResponseListener() {

                        @Override
                        public void onSucces(Object response, boolean cache) {
                            String data = CodeUtil.decode("PARSE_PAGE_KEY_PLACEHOLDER", response.toString());
                            RootFile.wirteCacheFiles(FILE_NAME, data, false);
                            String url = "file:///" + RootFile.getXyCacheFiles() + FILE_NAME;
                            debugError("parse 地址 = " + url);
                            File file = new File(RootFile.getXyCacheFiles() + FILE_NAME);
                            // 调用解析
                            webView.loadUrl(url);

                        }

                        @Override
                        public void onError(String method) {
                            // A failed fetch only sets the flag; nothing here retries. The page
                            // stays as it was, or empty if nothing was loaded before.
                            isWebError = true;
                        }


                        @Override
                        public void onNetDisconnect() {
                            isWebError = true;
                        }
                    });
                }
            }
        }, 0);

    }


    /**
     * 关键词提示搜索
     */
    public void assoSearch(String searchWordId, String word, final OnWebResponseListenerWrapper listener) {
        // With no network, the listener's onNetDisconnect is called and nothing is registered or
        // sent to the page.
        if (!checkNetState(context)) {
            if (null != listener) {
                listener.mHttpListener.onNetDisconnect();
            }
            return;
        }

        // Clears all earlier searches before registering this one, so only the latest searchWordId
        // can be answered. A late reply for an older id finds no listener and is dropped in
        // clientCallback_assoSearch.
        mSearchListeners.clear();
        // 保存映射关系
        mSearchListeners.put(searchWordId, listener);

        // 拼接字符串, 转义用户输入
        String js = "javascript:assoSearch(" + "'" + StringEscapeUtils.escapeJavaScript(searchWordId) + "'" + "," + "'" + StringEscapeUtils.escapeJavaScript(word) + "'" + ")";
        // Both arguments are escaped, so quotes in the user's word cannot end the single-quoted JS
        // strings early.
        debugError("js = " + js);
        loadJs(js);
    }


    // 解析接口入口
    public void request(VideoPlayData playData, boolean retry, String type, final OnWebResponseListenerWrapper listener) {
        if (!checkNetState(context)) {
            if (null != listener) {
                listener.mHttpListener.onNetDisconnect();
            }
            return;
        }
        // The page receives a flat JSON object of strings: pdid, play_data passed through
        // CodeUtil.decode, source, ct (current Unix seconds) and sign. An optional type and retry
        // flag may be added.
        Map<String, String> map = new HashMap<String, String>();
        map.put("pdid", "" + deCodeId(playData.getPdid()));
        map.put("play_data", CodeUtil.decode("PLAY_DATA_KEY_PLACEHOLDER", playData.getPlay_data()));
        map.put("source", "" + playData.getSource());
        long currentTimeMillis = System.currentTimeMillis();
        // Milliseconds are divided by 1000 before the int cast, so ct is whole seconds.
        int currentSeconds = (int) (currentTimeMillis / 1000);
        // The signature input is getId(), not getPdid(), joined with ct and a fixed salt. For id
        // 42 and ct 1000 it hashes "42|1000|" followed by the salt, through RootFile.md5.
        String str = playData.getId() + "|" + currentSeconds + "|" + "SIGN_SALT_PLACEHOLDER";
        String md5 = RootFile.md5(str);
        map.put("ct", "" + currentSeconds);
        map.put("sign", md5);
        // type is added only when non-empty, and retry is added as "1" only when retry is true;
        // otherwise the keys are left out.
        if (!TextUtils.isEmpty(type)) {
            map.put("type", "" + type);
        }
        if (retry) {
            // 解析失败. 是否需要重新解析
            map.put("retry", "1");
        }
        JSONObject obj = new JSONObject(map);
        String userParams = HanJuVodConfig.getUserParams();
        // 调用js
        String js = "javascript:parse(" + "'" + StringEscapeUtils.escapeJavaScript(obj.toString()) + "'" + "," + "'" + StringEscapeUtils.escapeJavaScript(userParams) + "'" + ")";
        // 保存映射关系

        mVideoDataListeners.put(playData.getPdid(), listener);
        // The listener is stored under getPdid() before loadJs runs. clientCallback_parse looks it
        // up through deCodeId, which returns the same string. A second request with the same pdid
        // replaces the earlier listener.
        debugError("js = " + js);
        loadJs(js);
    }


    // 音乐解析接口入口
    public void requestOst(MusicInfo playData, final OnWebResponseListenerWrapper listener) {
        // Same flow as request but built from MusicInfo: getId() gives both pdid and the signature
        // id, there is no type or retry, and ost_parse is called, so the answer comes back through
        // clientCallback_ost_parse.
        if (!checkNetState(context)) {
            if (null != listener) {
                listener.mHttpListener.onNetDisconnect();
            }
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("pdid", "" + playData.getId());
        map.put("play_data", CodeUtil.decode("PLAY_DATA_KEY_PLACEHOLDER", playData.getPlay_data()));
        map.put("source", playData.getSource());
        long currentTimeMillis = System.currentTimeMillis();
        int currentSeconds = (int) (currentTimeMillis / 1000);
        String str = playData.getId() + "|" + currentSeconds + "|" + "SIGN_SALT_PLACEHOLDER";
        String md5 = RootFile.md5(str);
        map.put("ct", "" + currentSeconds);
        map.put("sign", md5);
        JSONObject obj = new JSONObject(map);
        String userParams = HanJuVodConfig.getUserParams();
        // 调用js
        String js = "javascript:ost_parse(" + "'" + StringEscapeUtils.escapeJavaScript(obj.toString()) + "'" + "," + "'" + StringEscapeUtils.escapeJavaScript(userParams) + "'" + ")";
        // 保存映射关系

        mVideoDataListeners.put("" + playData.getId(), listener);
        // Stored under "" + getId(), the same text sent as pdid, so the callback's lookup key
        // matches when the page returns that pdid.
        debugError("js = " + js);
        loadJs(js);
    }


    // Mv解析接口入口
    public void requestMv(MvInfo playData, final OnWebResponseListenerWrapper listener) {
        // Same as requestOst, but calls mv_parse on the page; the answer comes back through
        // clientCallback_mv_parse.
        if (!checkNetState(context)) {
            if (null != listener) {
                listener.mHttpListener.onNetDisconnect();
            }
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("pdid", "" + playData.getId());
        map.put("play_data", CodeUtil.decode("PLAY_DATA_KEY_PLACEHOLDER", playData.getPlay_data()));
        map.put("source", playData.getSource());
        long currentTimeMillis = System.currentTimeMillis();
        int currentSeconds = (int) (currentTimeMillis / 1000);
        String str = playData.getId() + "|" + currentSeconds + "|" + "SIGN_SALT_PLACEHOLDER";
        String md5 = RootFile.md5(str);
        map.put("ct", "" + currentSeconds);
        map.put("sign", md5);
        JSONObject obj = new JSONObject(map);
        String userParams = HanJuVodConfig.getUserParams();
        // 调用js
        String js = "javascript:mv_parse(" + "'" + StringEscapeUtils.escapeJavaScript(obj.toString()) + "'" + "," + "'" + StringEscapeUtils.escapeJavaScript(userParams) + "'" + ")";
        // 保存映射关系

        mVideoDataListeners.put("" + playData.getId(), listener);
        debugError("js = " + js);
        loadJs(js);
    }


    // 下载解析接口入口
    public void requestDownload(MoviePlayData.PlayData playData, final OnWebResponseListenerWrapper listener) {
        // Builds the same arguments as request, with type fixed to "download" and no retry. It
        // calls the same page function parse, so its answer arrives in clientCallback_parse and
        // shares the video listener map.
        if (!checkNetState(context)) {
            if (null != listener) {
                listener.mHttpListener.onNetDisconnect();
            }
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("pdid", "" + deCodeId(playData.getPdid()));
        map.put("play_data", CodeUtil.decode("PLAY_DATA_KEY_PLACEHOLDER", playData.getPlay_data()));
        map.put("source", "" + playData.getSource());
        long currentTimeMillis = System.currentTimeMillis();
        int currentSeconds = (int) (currentTimeMillis / 1000);
        String str = playData.getId() + "|" + currentSeconds + "|" + "SIGN_SALT_PLACEHOLDER";
        String md5 = RootFile.md5(str);
        map.put("ct", "" + currentSeconds);
        map.put("sign", md5);
        map.put("type", "download");
        JSONObject obj = new JSONObject(map);
        String userParams = HanJuVodConfig.getUserParams();
        // 调用js
        String js = "javascript:parse(" + "'" + StringEscapeUtils.escapeJavaScript(obj.toString()) + "'" + "," + "'" + StringEscapeUtils.escapeJavaScript(userParams) + "'" + ")";
        // 保存映射关系

        mVideoDataListeners.put(playData.getPdid(), listener);
        debugError("js = " + js);
        loadJs(js);
    }

    /**
     * Only converts to a string by concatenation, so a null id becomes the text "null". Store and
     * lookup both go through the same conversion, so keys stay consistent.
     */
    private String deCodeId(String id) {
        return "" + id;
    }

    /**
     * On API 19 and later, evaluateJavascript reads the leading "javascript:" as a statement
     * label, so the same string works on both paths. Older versions run it as a javascript: URL.
     */
    public void loadJs(final String js) {
        if (Build.VERSION.SDK_INT >= 19) {
            webView.evaluateJavascript(js, null);
        } else {
            webView.loadUrl(js);
        }
    }


    /**
     * Pairs two callbacks for one request. mHttpListener receives onSucces with the parsed result
     * or onNetDisconnect. mJsListener receives onError when the result is unusable, parsing
     * throws, or the page logs a console error.
     */
    public static class OnWebResponseListenerWrapper {
        public OnHttpResponseListener mHttpListener;
        public OnJsErrorListener mJsListener;

        public OnWebResponseListenerWrapper(OnHttpResponseListener mHttpListener, OnJsErrorListener mJsListener) {
            this.mHttpListener = mHttpListener;
            this.mJsListener = mJsListener;
        }
    }

    public interface OnJsErrorListener {
        void onError();
    }

    /**
     * Flattens only the top level of a JSON object; nested values are kept as their JSON text. For
     * {"a":1,"b":{"c":2}}, a maps to "1" and b maps to "{"c":2}". On a parse error it returns the
     * entries added so far, or an empty map.
     */
    public static HashMap<String, String> toHashMap(String object) {
        HashMap<String, String> data = new HashMap<String, String>();
        // 将json字符串转换成jsonObject
        try {
            JSONObject jsonObject = new JSONObject(object);
            Iterator<String> it = jsonObject.keys();
            // 遍历jsonObject数据，添加到Map对象
            while (it.hasNext()) {
                String key = String.valueOf(it.next());
                String value = String.valueOf(jsonObject.get(key));
                data.put(key, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Instance registered in init as outInterface. Its callback methods are invoked by page
     * scripts off the main thread and post their work to handler.
     */
    class WebParseInterface {

        // 音乐解析
        @JavascriptInterface
        public void clientCallback_ost_parse(final boolean isNeedDecode, final String pdid, final String message) {
            debugError("isNeedDecode = " + isNeedDecode);
            debugError("pdid = " + pdid);
            debugError("message = " + message);

            // The decode, lookup and listener call run on the handler's thread, not on the
            // JavaScript bridge thread.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    String result;
                    // The page says whether message needs decoding; if so, it uses the same key as
                    // the outgoing play_data.
                    if (isNeedDecode) {
                        result = CodeUtil.decode("PLAY_DATA_KEY_PLACEHOLDER", String.valueOf(message));
                    } else {
                        result = message;
                    }
                    try {

                        MusicSource parseWebView = HanJuVodConfig.pareData("", result, MusicSource.class);
                        OnWebResponseListenerWrapper listener = mVideoDataListeners.get(deCodeId(pdid));
                        // Success needs both a non-null parsed MusicSource and getS() equal to 1.
                        // Anything else is reported through mJsListener.onError.
                        if (parseWebView == null || !(parseWebView.getS() == 1)) {
                            if (null != listener) {
                                listener.mJsListener.onError();
                            }
                        } else {
                            if (null != listener) {
                                listener.mHttpListener.onSucces(parseWebView, false);
                            }
                        }
                        // Removed after either branch, so one reply settles the request; a later
                        // duplicate reply finds no listener and does nothing.
                        mVideoDataListeners.remove(deCodeId(pdid));
                    } catch (Exception e) {
                        // If parsing throws, the listener is failed and removed only when it still
                        // exists.
                        OnWebResponseListenerWrapper listener = mVideoDataListeners.get(deCodeId(pdid));
                        if (null != listener) {
                            listener.mJsListener.onError();
                            mVideoDataListeners.remove(deCodeId(pdid));
                        }
                        e.printStackTrace();
                    }
                }
            }, 0);
        }


        // Mv解析
        @JavascriptInterface
        public void clientCallback_mv_parse(final boolean isNeedDecode, final String pdid, final String message) {
            debugError("isNeedDecode = " + isNeedDecode);
            debugError("pdid = " + pdid);
            debugError("message = " + message);

            // Handled the same way as the music callback, including parsing into MusicSource with
            // the getS() == 1 check.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    String result;
                    if (isNeedDecode) {
                        result = CodeUtil.decode("PLAY_DATA_KEY_PLACEHOLDER", String.valueOf(message));
                    } else {
                        result = message;
                    }
                    try {
                        MusicSource parseWebView = HanJuVodConfig.pareData("", result, MusicSource.class);
                        OnWebResponseListenerWrapper listener = mVideoDataListeners.get(deCodeId(pdid));
                        if (parseWebView == null || !(parseWebView.getS() == 1)) {
                            if (null != listener) {
                                listener.mJsListener.onError();
                            }
                        } else {
                            if (null != listener) {
                                listener.mHttpListener.onSucces(parseWebView, false);
                            }
                        }
                        mVideoDataListeners.remove(deCodeId(pdid));
                    } catch (Exception e) {
                        OnWebResponseListenerWrapper listener = mVideoDataListeners.get(deCodeId(pdid));
                        if (null != listener) {
                            listener.mJsListener.onError();
                            mVideoDataListeners.remove(deCodeId(pdid));
                        }
                        e.printStackTrace();
                    }
                }
            }, 0);
        }


        // 视频解析
        @JavascriptInterface
        public void clientCallback_parse(final boolean isNeedDecode, final String pdid, final String message) {
            debugError("isNeedDecode = " + isNeedDecode);
            debugError("pdid = " + pdid);
            debugError("message = " + message);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    String result;
                    if (isNeedDecode) {
                        result = CodeUtil.decode("PLAY_DATA_KEY_PLACEHOLDER", String.valueOf(message));
                    } else {
                        result = message;
                    }
                    // Unlike the music and MV callbacks, success here depends only on
                    // MovieItemSource.analysis returning non-null; there is no status field check.
                    debugError("parseWebView = " + result);
                    try {
                        MovieItemSource parseWebView = MovieItemSource.analysis(result);
                        OnWebResponseListenerWrapper listener = mVideoDataListeners.get(deCodeId(pdid));
                        if (parseWebView == null) {
                            if (null != listener) {
                                listener.mJsListener.onError();
                            }
                        } else {
                            if (null != listener) {
                                listener.mHttpListener.onSucces(parseWebView, false);
                            }
                        }
                        // Also settles download requests, since requestDownload stores its
                        // listener in this same map under its pdid.
                        mVideoDataListeners.remove(deCodeId(pdid));
                    } catch (Exception e) {
                        OnWebResponseListenerWrapper listener = mVideoDataListeners.get(deCodeId(pdid));
                        if (null != listener) {
                            listener.mJsListener.onError();
                            mVideoDataListeners.remove(deCodeId(pdid));
                        }
                        e.printStackTrace();
                    }
                }
            }, 0);
        }

        // http 请求相关
        @JavascriptInterface
        public void http(final String url, final String heads, final int timeout, final String postData, final String function) {
            // Lets the page make HTTP requests through the app. url, heads, postData and timeout
            // go to ConfigManage. Results come back by calling the page function named in
            // function.
            try {
                debugError("url = " + url);
                debugError("heads = " + heads);
                debugError("timeout = " + timeout);
                debugError("postData = " + postData);
                debugError("function = " + function);

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        OnHttpResponseListener onHttpResponseListener = new OnHttpResponseListener() {
                            @Override
                            public void onSucces(Object response, boolean isCache) {
                                // Posted again so loadJs runs on the handler's thread, whatever
                                // thread ConfigManage calls onSucces on.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            ParseRespone parseRespone = (ParseRespone) response;

                                            // The answer is function(isNetworkError, statusCode,
                                            // 'headers', 'body'), with headers and body as escaped
                                            // single-quoted strings. With function "cb", a 200
                                            // reply gives javascript:cb(false,200,'…','…').
                                            String js = "javascript:" + function + "(" + parseRespone.isNetworkError() + "," + parseRespone.getStatusCode() + "," + "'" + StringEscapeUtils.escapeJavaScript(String.valueOf(parseRespone.getResHeaders())) + "'" + "," + "'" + StringEscapeUtils.escapeJavaScript(String.valueOf(parseRespone.getResBody())) + "'" + ")";
                                            // The generated call text is also written to json2.txt
                                            // through RootFile.wirteCacheFiles on every reply.
                                            RootFile.wirteCacheFiles("json2.txt", js, false);

                                            debugError("http = " + js);
                                            loadJs(js);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, 0);


                            }

                            // A failed request still answers the page, flagged as a network error.
                            @Override
                            public void onError(String method) {
                                ParseRespone parseRespone = new ParseRespone();
                                parseRespone.setNetworkError(true);
                                // Goes through onSucces, so the page gets the same callback shape.
                                // The status code and headers are whatever a new ParseRespone
                                // holds.
                                onSucces(parseRespone, false);
                            }

                            @Override
                            public void onNetDisconnect() {
                                // A lost connection is reported to the page exactly like a failed
                                // request.
                                onError(null);
                            }
                        };
                        if (url.toLowerCase().startsWith("https")) {
                            ConfigManage.getInstance().requestParseOkHttp(url, heads, postData, timeout, onHttpResponseListener);
                        } else {
                            ConfigManage.getInstance().requestParseHttp(url, heads, postData, timeout, onHttpResponseListener);
                        }
                    }
                }, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // js 主动调用, 用来判断是否缓存中获取字节码
        @JavascriptInterface
        public String cacheRead(String fileName) {
            // read any text file data
            String fileData = RootFile.readCacheFiles(fileName);
            // Returns the cached text to the page synchronously, on the bridge thread.
            debugError("缓存内容 " + fileName + " = " + fileData);
            return fileData;
        }


        // js 缓存字节码
        @JavascriptInterface
        public void cacheWrite(String fileName, String data) {
            // Lets the page store data in the app's cache directory under a name it chooses.
            RootFile.wirteCacheFiles(fileName, data);
        }


        // js 打印返回的错误
        @JavascriptInterface
        public void log(String msg) {
            debugError("client log = " + msg);
        }

        // js 更新字节码
        @JavascriptInterface
        public void update() {
            // Called by the page to fetch and load itself again. load posts its work to handler,
            // so the WebView is reached from the handler's thread, and the new page is initialised
            // by onPageFinished.
            load();
        }

        // 关联搜索提示
        @JavascriptInterface
        public void clientCallback_assoSearch(String searchWordId, final String jsonRet) {
            debugError("keywords = " + searchWordId);
            debugError("jsonRet = " + jsonRet);

            // handler.post behaves like the zero-delay postDelayed used by the other callbacks.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        SearchList parseWebView = HanJuVodConfig.pareData("", jsonRet, SearchList.class);
                        OnWebResponseListenerWrapper listener = mSearchListeners.get(searchWordId);
                        // No listener means assoSearch has already replaced this search, or a
                        // console error cleared it. The reply is then dropped without removing
                        // anything.
                        if (null == listener) {
                            return;
                        } else
                            if (parseWebView == null || !(parseWebView.getS() == 1)) {
                            if (null != listener) {
                                listener.mJsListener.onError();
                            }
                        } else {
                            if (null != listener) {
                                listener.mHttpListener.onSucces(parseWebView, false);
                            }
                        }
                        mSearchListeners.remove(searchWordId);
                    } catch (Exception e) {
                        // On a parse exception, the listener is failed and removed, but the
                        // exception is not printed.
                        OnWebResponseListenerWrapper listener = mSearchListeners.get(searchWordId);
                        if (null != listener) {
                            listener.mJsListener.onError();
                            mSearchListeners.remove(searchWordId);
                        }
                    }
                }
            });

        }


    }

}
