package com.briterex.hanju.ttkvod.tribe;

import android.view.View;

import com.briterex.hanju.ttkvod.BaseActivity;

/**
 * Provider for posts of no known kind (ERROR_TYPE): the row shows what setData binds and nothing
 * more.
 */
public class ErrorPrivoder extends BaseProvider {

    public ErrorPrivoder(BaseActivity activity) {
        super(activity);
    }

    @Override
    public int getType() {
        return ERROR_TYPE;
    }

    @Override
    public void initData(TribeViewHolder tribeViewHolder, View convertView, TribeInfo tribeInfo) {
    }
}
