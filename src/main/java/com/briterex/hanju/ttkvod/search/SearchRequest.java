/*
 * Runs an association search for keywords, preferring the ParseWebView's script-based search and
 * falling back to an HTTP request through MovieManage when the web view reports an error or its
 * script fails.
 */
package com.briterex.hanju.ttkvod.search;

import com.briterex.hanju.http.MovieManage;
import com.briterex.hanju.http.OnHttpResponseListener;
import com.briterex.hanju.ttkvod.BaseActivity;
import com.briterex.hanju.ttkvod.info.ParseWebView;

/**
 * 搜索请求，优先走Js解析，网页不可用或Js出错时再发Http请求
 */

public class SearchRequest {
    BaseActivity baseActivity;

    public SearchRequest(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    public void searchName(final String keywords, final String searchType, final OnHttpResponseListener listener) {
        if (ParseWebView.getInstance(baseActivity).isWebError()) {
            MovieManage.getInstance().search(keywords, "name,id", 0, "index.php?c=search&a=association", listener);
        } else {
            // The wrapper hands results to the caller's listener and, on a script error, sends the
            // same HTTP request so the listener still gets an answer.
            ParseWebView.OnWebResponseListenerWrapper wrapper = new ParseWebView.OnWebResponseListenerWrapper(listener, new ParseWebView.OnJsErrorListener() {
                @Override
                public void onError() {
                    MovieManage.getInstance().search(keywords, "name,id", 0, "index.php?c=search&a=association", listener);
                }
            });
            ParseWebView.getInstance(baseActivity).assoSearch(keywords, searchType, wrapper);
        }
    }
}
