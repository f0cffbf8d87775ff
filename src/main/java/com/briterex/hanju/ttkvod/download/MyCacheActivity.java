/*
 * Acts as the view side of MyCacheContract. The activity draws and forwards clicks, while
 * MyCachePresenter keeps the downloads, the edit mode and the selection. After binding, initView
 * creates and starts the presenter, which drives the screen through the setters here: the adapter,
 * the empty state, the edit label, the count of selected items and the delete bar. onDestroy ends
 * the presenter's download events before the activity goes.
 */
package com.briterex.hanju.ttkvod.download;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briterex.hanju.R;
import com.briterex.hanju.ttkvod.BaseActivity;
import com.briterex.hanju.ttkvod.download.interfaces.MyCacheContract;
import com.briterex.hanju.ttkvod.download.presenter.MyCachePresenter;
import com.briterex.hanju.view.DividerItemDecoration;

import butterknife.ButterKnife;

/**
 * The one-screen cache list (the list, edit, select all and delete in one activity), on the same
 * presenter as MyCacheFragment; its views and clicks are bound by MyCacheActivity_ViewBinding.
 */
public class MyCacheActivity extends BaseActivity implements MyCacheContract.View {

    RecyclerView mListView;
    TextView mEditText;
    Button mDeleteBtn;
    RelativeLayout mCacheDeleteView;
    View mEmptyView;

    private MyCachePresenter mPresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_cache_list;
    }

    @Override
    protected void initView() {
        // Binding comes first, so the view fields are set before the presenter starts and calls
        // back into them.
        ButterKnife.bind(this);
        mPresenter = new MyCachePresenter(this, this);
        mPresenter.start();
    }

    @Override
    protected void onDestroy() {
        // The presenter is null if initView never ran. Otherwise its download event registration
        // is undone before the activity is destroyed.
        if (mPresenter != null) {
            mPresenter.unRegisterDownloadEvent();
        }
        super.onDestroy();
    }

    /**
     * The click handlers do no work themselves. The presenter changes its state and answers
     * through the setters below.
     */
    void onClickEdit() {
        mPresenter.clickEditer();
    }

    void onClickDelete() {
        mPresenter.deleteSelectMovie();
    }

    void onClickSelectAll() {
        mPresenter.selectAll();
    }

    @Override
    public View getEmptyView() {
        return mEmptyView;
    }

    @Override
    public void listSetAdapter(MyCacheAdapter adapter) {
        // Gives the list a vertical layout, dividers and default item animations at the same time
        // as its adapter.
        mListView.setAdapter(adapter);
        mListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mListView.addItemDecoration(new DividerItemDecoration(LinearLayoutManager.VERTICAL));
        mListView.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public void showMessage(String message) {
        showMsg(message);
    }

    @Override
    public void setListEmpty(boolean isEmpty) {
        // The empty view and the list are always shown opposite to each other.
        mEmptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        mListView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setEditBtnContent(String content) {
        mEditText.setText(content);
    }

    @Override
    public void setSelectedNum(int num) {
        mDeleteBtn.setEnabled(num > 0);
        // The button is enabled only while something is selected. With 3 selected it reads
        // "删除(3)".
        mDeleteBtn.setText(num > 0 ? "删除(" + num + ")" : "删除");
    }

    @Override
    public void setEditEnable(boolean enable) {
        mEditText.setEnabled(enable);
    }

    @Override
    public void showProgress() {
        progressDialog.DialogCreate();
    }

    @Override
    public void hideProgress() {
        progressDialog.dismiss();
    }

    @Override
    public void setDeleteViewVisibility(boolean isVisibility) {
        mCacheDeleteView.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
    }

    /**
     * Has an empty body: this screen shows nothing for the storage state.
     */
    @Override
    public void setStorageViewVisibility(boolean isVisibility) {
    }
}
