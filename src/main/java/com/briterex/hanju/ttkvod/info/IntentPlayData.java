package com.briterex.hanju.ttkvod.info;

import com.briterex.hanju.entity.MoviePlayData;

import java.io.Serializable;
import java.util.List;

/**
 * The episode list of a movie as one intent extra ("playDatas").
 */
public class IntentPlayData implements Serializable {
    private List<MoviePlayData.PlayData> playDatas;

    public List<MoviePlayData.PlayData> getPlayDatas() {
        return playDatas;
    }

    public void setPlayDatas(List<MoviePlayData.PlayData> playDatas) {
        this.playDatas = playDatas;
    }
}
