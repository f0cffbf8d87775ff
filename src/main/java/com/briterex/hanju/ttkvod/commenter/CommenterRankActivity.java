/*
 * Shows the commenter ranking for one movie together with the logged-in user's own rank. The movie
 * id arrives in the EXTRA_ID intent extra. One jupinList request fills both the list shared with
 * CommenterRankAdapter and the user panel, and a text link opens a rules page through goWeb.
 */
package com.briterex.hanju.ttkvod.commenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.briterex.hanju.R;
import com.briterex.hanju.comfig.HanJuVodConfig;
import com.briterex.hanju.entity.JuPinListData;
import com.briterex.hanju.entity.TTKAccount;
import com.briterex.hanju.http.AbstractHttpRepsonse;
import com.briterex.hanju.http.MovieManage;
import com.briterex.hanju.tools.UserHelper;
import com.briterex.hanju.ttkvod.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class CommenterRankActivity extends BaseActivity {

    /**
     * Intent extra key that callers use to pass the movie id; when it is absent, movieId defaults
     * to 0.
     */
    public static final String EXTRA_ID = "extraId";

    ListView listView;
    List<TTKAccount> lists;
    CommenterRankAdapter adapter;//吧友排行榜
    View emptyView;
    View userCommenterLayout;
    ImageView userHead;
    TextView nickName;
    TextView sortText;//排名
    TextView userRankPoint;//分数

    ImageLoader imageLoader;
    DisplayImageOptions options;

    int movieId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_commenter_rank;
    }

    @Override
    protected void initialize() {
        movieId = getIntent().getIntExtra(EXTRA_ID, 0);
        lists = new ArrayList<>();
        adapter = new CommenterRankAdapter(that, lists);

        imageLoader = ImageLoader.getInstance();
        options = application.disPlayOption();
    }

    @Override
    protected void initView() {
        listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setDividerHeight(1);

        emptyView = findViewById(R.id.emptyView);
        userCommenterLayout = findViewById(R.id.userCommenterLayout);
        userHead = (ImageView) findViewById(R.id.userHead);
        nickName = (TextView) findViewById(R.id.nickName);
        sortText = (TextView) findViewById(R.id.sortText);
        userRankPoint = (TextView) findViewById(R.id.userRankPoint);

        // The ListView itself shows emptyView whenever the adapter reports zero rows, so initData
        // never toggles it.
        listView.setEmptyView(emptyView);

        findViewById(R.id.commenterRoleText).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goWeb("http://drama.example/static/jupin/20181171.html");
            }
        });

        // One request is made when the screen opens; nothing here pages or refreshes the list
        // later.
        requestEmit();
    }

    private void requestEmit() {

        MovieManage.getInstance().jupinList(movieId, new AbstractHttpRepsonse() {

            @Override
            public void onSucces(Object success, boolean cache) {
                JuPinListData juPinListData = (JuPinListData) success;
                // A status other than 1 shows the server's error text and leaves the list and user
                // panel untouched.
                if (juPinListData.getS() != 1) {
                    showMsg(juPinListData.getErr_str());
                } else {
                    initData(juPinListData);
                }
            }
        });
    }

    private void initData(JuPinListData juPinListData) {

        // Without a login the personal panel is hidden, but the ranking list below still fills.
        if (!UserHelper.isLogin(that, false)) {
            userCommenterLayout.setVisibility(View.GONE);
        } else {
            userCommenterLayout.setVisibility(View.VISIBLE);
            TTKAccount ttkAccount;
            // The user record from the reply is preferred; if the server sent none, the locally
            // stored login account is shown instead.
            if (juPinListData.getD().getUser() != null) {
                ttkAccount = juPinListData.getD().getUser();
            } else ttkAccount = HanJuVodConfig.getLoginAccount();
            imageLoader.displayImage(ttkAccount.getAvatar(), userHead, options);
            nickName.setText(ttkAccount.getNickname());
            // A sort of 0 means the user is unranked, e.g. 0 shows 暂无排名 and 5 shows 排名5.
            if(ttkAccount.getSort()==0) {
                sortText.setText("暂无排名");
            }else sortText.setText("排名"+ttkAccount.getSort());
            userRankPoint.setText(ttkAccount.getScore() + "分");
        }

        // The reply replaces the whole list rather than appending to it.
        lists.clear();
        lists.addAll(juPinListData.getD().getData());
        adapter.notifyDataSetChanged();
    }
}
