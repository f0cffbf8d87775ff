/*
 * Builder.create inflates the layout and wires the star views and the submit button, so
 * setMovieInfo must be called before create, as initView reads the movie's name. A tap on a star
 * sets star; submit sends it doubled as the point through TribeHttpManage. On success the dialog
 * marks the movie as rated, closes, and asks MovieManage for the movie's figures, which it writes
 * into movieInfo and redraws through the activity's infoView.
 */
package com.briterex.hanju.ttkvod.info;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.briterex.hanju.R;
import com.briterex.hanju.entity.MovieFavData;
import com.briterex.hanju.entity.MovieInfo;
import com.briterex.hanju.entity.SendTribeData;
import com.briterex.hanju.http.AbstractHttpRepsonse;
import com.briterex.hanju.http.MovieManage;
import com.briterex.hanju.http.TribeHttpManage;
import com.briterex.hanju.http.XiangYueUrl;
import com.briterex.hanju.ttkvod.BaseActivity;

import java.util.Map;

/**
 * Rates a movie: 1 to 5 stars (a point of 2 to 10) and an optional line, sent as the user's post
 * about the movie (the server counts a post's point as the user's rating). The detail screen then
 * shows the new average.
 */
public class PointDialog extends Dialog {

    /**
     * Indexed by star - 1, so stars 1 to 5 map to these five words in order.
     */
    static final String[] POINT_DES = {"很差", "较差", "还行", "推荐", "力荐"};

    BaseActivity baseActivity;
    MovieInfo movieInfo;
    /**
     * 0 until a star is tapped; submit refuses to send while it is 0.
     */
    int star;
    ViewGroup starLayout;
    TextView pointDesText;
    EditText pointContent;

    PointDialog(BaseActivity baseActivity) {
        super(baseActivity);
        this.baseActivity = baseActivity;
    }

    public static class Builder {
        BaseActivity baseActivity;
        MovieInfo movieInfo;

        public Builder(BaseActivity baseActivity) {
            this.baseActivity = baseActivity;
        }

        public Builder setMovieInfo(MovieInfo movieInfo) {
            this.movieInfo = movieInfo;
            return this;
        }

        public PointDialog create() {
            PointDialog dialog = new PointDialog(baseActivity);
            dialog.movieInfo = movieInfo;
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_movie_point);
            dialog.initView();
            return dialog;
        }
    }

    void initView() {
        ((TextView) findViewById(R.id.pointTitle)).setText("给《" + movieInfo.getName() + "》评分");
        starLayout = (ViewGroup) findViewById(R.id.starLayout);
        pointDesText = (TextView) findViewById(R.id.pointDesText);
        pointContent = (EditText) findViewById(R.id.pointContent);
        for (int i = 0; i < starLayout.getChildCount(); i++) {
            View starView = starLayout.getChildAt(i);
            // The tag holds the star count: the first child is 1 star, the fifth 5.
            starView.setTag(i + 1);
            starView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setStar((Integer) v.getTag());
                }
            });
        }
        findViewById(R.id.pointSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    void setStar(int star) {
        this.star = star;
        for (int i = 0; i < starLayout.getChildCount(); i++) {
            // Every star up to the chosen one lights: for star 3, children 0, 1 and 2 are selected
            // and the rest cleared, and the text reads 6 points with the third word.
            starLayout.getChildAt(i).setSelected(i < star);
        }
        pointDesText.setText((star * 2) + "分 " + POINT_DES[star - 1]);
    }

    void submit() {
        if (star == 0) {
            baseActivity.showMsg("请选择评分");
            return;
        }
        String content = pointContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            // An empty line is replaced by a generated sentence naming the movie and the point,
            // e.g. 8 for four stars.
            content = "给《" + movieInfo.getName() + "》打了" + (star * 2) + "分";
        }
        Map<String, Object> paramsMap = XiangYueUrl.getParamsMap();
        // The rating travels as a post; target_id ties it to the movie, and title and pics go as
        // empty strings.
        paramsMap.put("type", 1);
        paramsMap.put("target_id", movieInfo.getId());
        paramsMap.put("point", star * 2);
        paramsMap.put("title", "");
        paramsMap.put("content", content);
        paramsMap.put("pics", "");
        TribeHttpManage.getInstance().sendTribe(paramsMap, new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                SendTribeData data = (SendTribeData) response;
                // Any status other than 1 shows the server's error text and leaves the dialog open
                // for another try.
                if (data.getS() != 1) {
                    baseActivity.showMsg(data.getErr_str());
                    return;
                }
                baseActivity.showMsg("评分成功");
                // Marked as rated at once, before refreshPoint's reply replaces both point and
                // is_point.
                movieInfo.setIs_point(1);
                dismiss();
                refreshPoint();
            }
        });
    }

    /**
     * Reads the movie's average back and shows it on the detail screen.
     */
    void refreshPoint() {
        MovieManage.getInstance().requestMovieInfoFav(movieInfo.getId(), new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                MovieFavData data = (MovieFavData) response;
                if (data.getS() == 1 && data.getD() != null) {
                    movieInfo.setPoint(data.getD().getPoint());
                    movieInfo.setIs_point(data.getD().getIs_point());
                    // Only the movie detail activity has an infoView to redraw; from any other
                    // activity just movieInfo is updated.
                    if (baseActivity instanceof MovieScrollBaseActivity) {
                        ((MovieScrollBaseActivity) baseActivity).infoView.initFav();
                    }
                }
            }
        });
    }
}
