package com.briterex.hanju.entity;

/**
 * The review state of one app version: status 1 while that version is under review.
 */
public class Examine {

    String version;
    int status;

    public String getVersion() {
        return version;
    }

    public int getStatus() {
        return status;
    }
}
