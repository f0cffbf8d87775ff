package com.briterex.hanju.ttkvod.play;

/**
 * What the player controls drive: Player implements it, FullVideoCtrl calls it.
 */
public interface ControlBase {
    void start();

    void pause();

    void seekTo(long msec);

    long getDuration();

    long getCurrentPosition();

    boolean isPlaying();
}
