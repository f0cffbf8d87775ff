// Stand-in for the HTTP request library's entry point (com.lzy.okgo): makes the GET requests that the
// download manager runs.
package com.lzy.okgo;

import com.lzy.okgo.request.GetRequest;

public class OkGo {

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }
}
