/*
 * Serializable bean of one soundtrack album. It is read from JSON and also held inside MovieInfo,
 * so it travels wherever a MovieInfo is serialized.
 */
package com.briterex.hanju.entity;

import java.io.Serializable;

/**
 * 原声 (a soundtrack album).
 */
public class OSTInfo implements Serializable {

    int id;
    String name;
    String pic;

    /**
     * Number of songs.
     */
    int num;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public int getNum() {
        return num;
    }
}
