/*
 * Declares playback control callbacks; onCollect returns a boolean result.
 */
package com.briterex.hanju.ttkvod.play;

public interface ControlInterface {
    void onDown();
    void onTvClick();
    void onNext();
    void onSelect();

    boolean onCollect(boolean isProgressCollect);
}
