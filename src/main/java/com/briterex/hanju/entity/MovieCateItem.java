package com.briterex.hanju.entity;

import java.util.List;

/**
 * One category of the config's movie_cate: the tags and years offered as filters for a movie
 * type.
 */
public class MovieCateItem {

    int type;
    List<String> tags;
    List<String> years;

    public int getType() {
        return type;
    }

    public List<String> getTags() {
        return tags;
    }

    public List<String> getYears() {
        return years;
    }
}
