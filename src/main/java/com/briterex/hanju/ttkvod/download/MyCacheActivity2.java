/*
 * Shows the cache list in MyCacheFragment and keeps this activity's delete bar in step with that
 * fragment. The fragment calls onDelMenuVisibility and onSelectNum. The bar's two buttons call
 * selectAll and deleteSelectMovie on the fragment.
 */
package com.briterex.hanju.ttkvod.download;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.briterex.hanju.R;
import com.briterex.hanju.ttkvod.BaseActivity;

import butterknife.ButterKnife;

/**
 * 我的缓存: hosts MyCacheFragment and, in its edit mode, the bar with select all and delete.
 */
public class MyCacheActivity2 extends BaseActivity implements MyCacheFragment.MyCacheDeleteMenuListener {

    ViewGroup mDeleteCacheView;
    Button mSelectAllBtn;
    Button mDelectBtn;

    private MyCacheFragment fragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_cache2;
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        // Passing this activity makes it the fragment's delete-menu listener.
        fragment = MyCacheFragment.newInstance(this);
        // replace() fills the container with this fragment, swapping out anything already in it.
        getSupportFragmentManager().beginTransaction().replace(R.id.cacheFragmentContainer, fragment).commit();
        mSelectAllBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.selectAll();
            }
        });
        mDelectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.deleteSelectMovie();
            }
        });
    }

    @Override
    public void onDelMenuVisibility(boolean isVisibility) {
        mDeleteCacheView.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onSelectNum(int selectnum) {
        mDelectBtn.setEnabled(selectnum > 0);
        // The button is disabled at zero. With 2 selected it reads "删除(2)".
        mDelectBtn.setText(selectnum > 0 ? "删除(" + selectnum + ")" : "删除");
    }
}
