/*
 * Bundles function URLs, a MovieCateItem list, share settings and a WebAd into one configuration
 * object. It does not extend BaseEntity, so it has no status or error fields, and all four
 * references stay null until set.
 */
package com.briterex.hanju.entity;

import java.util.List;

public class DynamicConfig {

    FunctionUrls function_urls;
    List<MovieCateItem> movie_cate;
    Share share;
    WebAd ad;

    public WebAd getAd() {
        return ad;
    }

    public void setAd(WebAd ad) {
        this.ad = ad;
    }

    public FunctionUrls getFunction_urls() {
        return function_urls;
    }

    public void setFunction_urls(FunctionUrls function_urls) {
        this.function_urls = function_urls;
    }

    public List<MovieCateItem> getMovie_cate() {
        return movie_cate;
    }

    public void setMovie_cate(List<MovieCateItem> movie_cate) {
        this.movie_cate = movie_cate;
    }

    public Share getShare() {
        return share;
    }

    public void setShare(Share share) {
        this.share = share;
    }

    @Override
    public String toString() {
        return "DynamicConfig{" +
                "function_urls=" + function_urls +
                ", movie_cate=" + movie_cate +
                ", share=" + share +
                '}';
    }
}
