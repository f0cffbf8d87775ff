/*
 * Acts as the view side of a MyCacheContract presenter. onCreate creates a MyCachePresenter, and
 * initView binds the views and starts the presenter. The presenter then calls back to install the
 * adapter, switch between list and empty view, set the edit button's text and enabled state, show
 * or hide progress, and size the storage bar. Selection counts and delete-menu visibility are
 * passed on to the MyCacheDeleteMenuListener given to newInstance. The host starts deletion and
 * select-all through deleteSelectMovie and selectAll. A RESULT_OK for request code 1 or 2 makes
 * the presenter reload, and onDestroy unregisters its download events.
 */
package com.briterex.hanju.ttkvod.download;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.briterex.hanju.R;
import com.briterex.hanju.ttkvod.download.interfaces.MyCacheContract;
import com.briterex.hanju.ttkvod.download.presenter.MyCachePresenter;
import com.briterex.hanju.ttkvod.fav.FavHotUtil;
import com.briterex.hanju.ttkvod.home.BaseMainFragment;
import com.briterex.hanju.view.CacheSizeView;
import com.briterex.hanju.view.DividerItemDecoration;

public class MyCacheFragment extends BaseMainFragment implements MyCacheContract.View, View.OnClickListener{

    private MyCacheDeleteMenuListener mDeleteMenuListener;

    @BindView(R.id.parent_ad)
    RelativeLayout mAdLayout;
    @BindView(R.id.btn_go_back)
    View mGobackBtn;
    @BindView(R.id.list_view)
    RecyclerView mListView;
    @BindView(R.id.tv_edit)
    TextView mEditText;
    @BindView(R.id.empty_view)
    View mEmptyView;
    @BindView(R.id.tv_SDcard_status)
    CacheSizeView mCacheSizeView;

    public static final int REQ_CODE_CACHING = 1;
    public static final int REQ_CODE_COMPLETE = 2;

    FavHotUtil hotDownUtil;

    public MyCacheContract.Presenter mPresenter;

    public static MyCacheFragment newInstance(MyCacheDeleteMenuListener deleteListener) {
        MyCacheFragment fg = new MyCacheFragment();
        fg.setDeleteMenuListener(deleteListener);
        return fg;
    }

    /**
     * Passes the call to the presenter, as selectAll does. Both need onCreate to have run, because
     * mPresenter is null until then.
     */
    public void deleteSelectMovie(){
        mPresenter.deleteSelectMovie();
    }

    public void selectAll(){
        mPresenter.selectAll();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so it already exists when initView calls start and when the host calls
        // deleteSelectMovie or selectAll.
        mPresenter = new MyCachePresenter(this, this);
    }

    @Override
    public View getEmptyView() {
        return mEmptyView;
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy so the presenter stops sending download events to a
        // fragment that is being torn down.
        mPresenter.unRegisterDownloadEvent();
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_cache;
    }

    @Override
    protected void initialize() {
        hotDownUtil = new FavHotUtil(baseActivity);
    }

    @Override
    protected void initView() {
        // Binding has to come before the listeners below and before start, because they use the
        // bound fields.
        ButterKnife.bind(this, fragmentView);

        mEditText.setOnClickListener(this);
        mGobackBtn.setOnClickListener(this);
        mPresenter.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void listSetAdapter(MyCacheAdapter mAdapter) {
        // hotDownUtil is created in initialize and supplies the list footer, so initialize must
        // have run before the presenter delivers an adapter.
        mAdapter.setFooterView(hotDownUtil.getView());
        mListView.setHasFixedSize(true);
        mListView.setAdapter(mAdapter);
        mListView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mListView.addItemDecoration(new DividerItemDecoration(LinearLayoutManager.VERTICAL));
        mListView.setItemAnimator(new DefaultItemAnimator());
    }

    public void setDeleteMenuListener(MyCacheDeleteMenuListener deleteMenuListener) {
        this.mDeleteMenuListener = deleteMenuListener;
    }

    @Override
    public void showMessage(String message) {
        baseActivity.showMsg(message);
    }

    @Override
    public void setListEmpty(boolean isEmpty){
        // Only one of the empty view and the list is visible at a time: true shows the empty view
        // and false shows the list.
        if (isEmpty){
            mEmptyView.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }else{
            mEmptyView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setEditBtnContent(String content) {
        mEditText.setText(content);
    }

    @Override
    public void setSelectedNum(int num){
        // If no listener was set, for example when the fragment was not created through
        // newInstance, the count is dropped.
        if (mDeleteMenuListener!=null) {
            mDeleteMenuListener.onSelectNum(num);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_CODE_CACHING:
            case REQ_CODE_COMPLETE:
                // Both request codes reload only on RESULT_OK. A cancelled result, or any other
                // request code, leaves the data as it is.
                if (resultCode == Activity.RESULT_OK)
                    mPresenter.resetData();
                break;
        }
    }

    @Override
    public void setEditEnable(boolean enable) {
        mEditText.setEnabled(enable);
    }

    @Override
    public void showProgress() {
        baseActivity.progressDialog.DialogCreate();
    }

    @Override
    public void hideProgress() {
        baseActivity.progressDialog.cancel();
    }

    @Override
    public void setDeleteViewVisibility(boolean isVisibility) {
        if (mDeleteMenuListener != null) {
            mDeleteMenuListener.onDelMenuVisibility(isVisibility);
        }
    }

    @Override
    public void setStorageViewVisibility(boolean isVisibility) {
        ViewGroup.LayoutParams layoutParams = mCacheSizeView.getLayoutParams();
        // This cast requires the storage view's parent to be a RelativeLayout; any other parent
        // causes a ClassCastException here.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParams;
        if (isVisibility) {
            params.height = getResources().getDimensionPixelOffset(R.dimen.cache_size_view_height);
        } else {
            // A height of 0 collapses the bar without changing its visibility. true restores the
            // height from cache_size_view_height.
            params.height = 0;
        }
        mCacheSizeView.setLayoutParams(params);
    }

    /**
     * Implemented by the host to show or hide its delete menu and to display how many items are
     * selected.
     */
    public interface MyCacheDeleteMenuListener {
        void onDelMenuVisibility(boolean isVisibility);

        void onSelectNum(int selectnum);
    }

    @Override
    public void onClick(View view) {
        // Only the edit text and the back button get this listener, in initView. Edit lets the
        // presenter handle the click, and back finishes the host activity.
        switch (view.getId()){
            case R.id.tv_edit:
                mPresenter.clickEditer();
                break;
            case R.id.btn_go_back:
                getActivity().finish();
                break;
        }
    }
}
