package com.briterex.hanju.ttkvod.home.topic;

import java.io.Serializable;

/**
 * 专题 (a topic card of the home page).
 */
public class VideoItem implements Serializable {

    int id;
    String name;
    String pic;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }
}
