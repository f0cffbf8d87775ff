package com.briterex.hanju.comfig;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.briterex.hanju.entity.MovieInfo;

/**
 * The status label of a movie card.
 */
public class MovieConfig {

    /**
     * The server's mark when it gives one ("更新至8集"), else 全N集 for a finished series and
     * 更新至N集 for a running one; a film without a mark shows no label.
     */
    public static void initMark(TextView markView, MovieInfo movieInfo) {
        String mark = movieInfo.getMark();
        if (TextUtils.isEmpty(mark) && movieInfo.getType() != MovieInfo.TYPE_MOVIE && movieInfo.getEpisode() > 0) {
            mark = (movieInfo.getIs_end() == 1 ? "全" : "更新至") + movieInfo.getEpisode() + "集";
        }
        markView.setText(mark);
        markView.setVisibility(TextUtils.isEmpty(mark) ? View.GONE : View.VISIBLE);
    }
}
