package com.briterex.hanju.ttkvod.tribe;

import android.view.View;

import com.briterex.hanju.ttkvod.BaseActivity;

/**
 * 功能：帖子布局（文字、图片、动图）; TribeViewHolder.setData binds all of it, so nothing is
 * left to fill in here. Lists look it up under IMAGE_TYPE.
 */
public class ImageProvider extends BaseProvider {

    public ImageProvider(BaseActivity activity) {
        super(activity);
    }

    @Override
    public int getType() {
        return IMAGE_TYPE;
    }

    @Override
    public void initData(TribeViewHolder tribeViewHolder, View convertView, TribeInfo tribeInfo) {
    }
}
