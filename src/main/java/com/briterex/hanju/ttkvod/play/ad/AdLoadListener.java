package com.briterex.hanju.ttkvod.play.ad;

/**
 * What the pre-roll ad reports to the player: shown, finished, or no ad to show.
 */
public interface AdLoadListener {
    void onAdStart();

    void onAdStop();

    void onAdError();
}
