/*
 * Holds a tb_key string and three lists of HomeCate entries named for the movie index, list and
 * item ad slots, with plain getters and setters. None of the lists is initialized here, so each
 * getter returns null until its setter has been called.
 */
package com.briterex.hanju.entity;

import java.util.List;

public class WebAd {

    String tb_key;
    List<HomeCate> movie_index_ad;
    List<HomeCate> movie_list_ad;
    List<HomeCate> movie_item_ad;


    public String getTb_key() {
        return tb_key;
    }

    public void setTb_key(String tb_key) {
        this.tb_key = tb_key;
    }

    public List<HomeCate> getMovie_index_ad() {
        return movie_index_ad;
    }

    public void setMovie_index_ad(List<HomeCate> movie_index_ad) {
        this.movie_index_ad = movie_index_ad;
    }

    public List<HomeCate> getMovie_list_ad() {
        return movie_list_ad;
    }

    public void setMovie_list_ad(List<HomeCate> movie_list_ad) {
        this.movie_list_ad = movie_list_ad;
    }

    public List<HomeCate> getMovie_item_ad() {
        return movie_item_ad;
    }

    public void setMovie_item_ad(List<HomeCate> movie_item_ad) {
        this.movie_item_ad = movie_item_ad;
    }
}
