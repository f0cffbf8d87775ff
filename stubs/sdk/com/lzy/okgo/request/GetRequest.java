// Stand-in for the HTTP request library's GET request (com.lzy.okgo): the address a download task
// fetches.
package com.lzy.okgo.request;

public class GetRequest {
    private final String url;

    public GetRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
