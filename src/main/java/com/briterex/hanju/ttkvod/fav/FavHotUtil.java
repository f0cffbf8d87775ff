/*
 * Builds the footer shown under an empty favorites list: a grid of up to six hot movies taken from
 * the home screen's list. The movies are copied once when the object is created, so later changes
 * to the home list do not show here. Tapping a cell opens that movie's details through the
 * activity.
 */
package com.briterex.hanju.ttkvod.fav;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.briterex.hanju.R;
import com.briterex.hanju.entity.MovieInfo;
import com.briterex.hanju.ttkvod.BaseActivity;
import com.briterex.hanju.ttkvod.home.HanJuHomeFragment;
import com.briterex.hanju.ttkvod.home.MovieGridAdapter;

import java.util.ArrayList;
import java.util.List;

public class FavHotUtil {

    BaseActivity baseActivity;
    List<MovieInfo> mHotList = new ArrayList<>();

    public FavHotUtil(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
        init();
    }

    private void init() {
        loadHot();
    }

    /**
     * Copies at most the first six entries; a list of 10 gives 6 and a list of 4 gives 4. A null
     * home list leaves the grid empty.
     */
    private void loadHot() {
        mHotList.clear();
        if (HanJuHomeFragment.hotList != null)
            mHotList.addAll(HanJuHomeFragment.hotList.subList(0, Math.min(HanJuHomeFragment.hotList.size(), 6)));
    }


    /**
     * Inflates a new grid and adapter on each call; all of them share mHotList.
     */
    public View getView() {
        View view = baseActivity.getLayoutView(R.layout.item_hot_fav_layout);
        GridView gridView = (GridView) view.findViewById(R.id.gridView);
        MovieGridAdapter movieGridAdapter = new MovieGridAdapter(baseActivity, mHotList);
        gridView.setAdapter(movieGridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                baseActivity.goMovieInfo(mHotList.get(i).getId());
            }
        });
        return view;
    }
}
