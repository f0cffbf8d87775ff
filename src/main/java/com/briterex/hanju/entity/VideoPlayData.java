/*
 * Exposes a source, id, play data string and pdid for playback.
 */
package com.briterex.hanju.entity;

/**
 * 播放数据
 */
public interface VideoPlayData {
    public int getSource();
    public int getId();
    public String getPlay_data();
    String getPdid();
}
