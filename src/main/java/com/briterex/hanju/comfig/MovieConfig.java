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
     * The card's label from the server's mark: 即将开播 before the first episode; for a series or
     * anime the bare episode count as 全N集 (finished) or 更新至N集; for variety shows 更新至 and
     * the mark ("第30期"); for films the mark as it is ("HD"). No mark shows no label.
     */
    public static void initMark(TextView markView, MovieInfo movieInfo) {
        String mark = movieInfo.getMark();
        if (movieInfo.getStatus() == 3) {
            mark = "即将开播";
        } else if (!TextUtils.isEmpty(mark) && movieInfo.getType() == MovieInfo.TYPE_VARIETY) {
            mark = "更新至" + mark;
        } else if (!TextUtils.isEmpty(mark) && movieInfo.getType() != MovieInfo.TYPE_MOVIE) {
            mark = (movieInfo.getIs_end() == 1 ? "全" : "更新至") + mark + "集";
        }
        markView.setText(mark);
        markView.setVisibility(TextUtils.isEmpty(mark) ? View.GONE : View.VISIBLE);
    }
}
