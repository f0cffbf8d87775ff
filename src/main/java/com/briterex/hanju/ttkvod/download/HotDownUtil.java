package com.briterex.hanju.ttkvod.download;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briterex.hanju.R;
import com.briterex.hanju.entity.MovieIndex;
import com.briterex.hanju.entity.MovieInfo;
import com.briterex.hanju.http.MovieManage;
import com.briterex.hanju.http.OnHttpResponseListener;
import com.briterex.hanju.ttkvod.BaseActivity;

import java.util.List;

/**
 * The footer under the cache list: up to six hot movies of the home page ("大家都在看"),
 * filled when the home page answers (its kept copy first).
 */
public class HotDownUtil {

    private static final int MAX = 6;

    private final BaseActivity baseActivity;

    public HotDownUtil(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    public View getView() {
        View view = baseActivity.getLayoutView(R.layout.item_hot_down);
        final LinearLayout listLayout = (LinearLayout) view.findViewById(R.id.hotDownList);
        MovieManage.getInstance().homeIndex(new OnHttpResponseListener() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                MovieIndex index = (MovieIndex) response;
                if (index.getS() != 1 || index.getD() == null || index.getD().getHot() == null) {
                    return;
                }
                List<MovieInfo> hot = index.getD().getHot();
                listLayout.removeAllViews();
                for (int i = 0; i < hot.size() && i < MAX; i++) {
                    TextView item = new TextView(baseActivity);
                    item.setText(hot.get(i).getName());
                    item.setTextSize(14);
                    item.setTextColor(0xff666666);
                    item.setPadding(0, 8, 0, 8);
                    listLayout.addView(item);
                }
            }

            @Override
            public void onError(String error) {
            }

            @Override
            public void onNetDisconnect() {
            }
        });
        return view;
    }
}
