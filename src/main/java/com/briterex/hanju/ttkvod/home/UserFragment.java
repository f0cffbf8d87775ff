/*
 * Renders the user tab: a profile header, unread-message badges, a points line and a grid of menu
 * entries that open other screens. The header is filled by refreshLoginUserDataUI when the view is
 * created, on login events and when the login or profile screens return. initData recounts the
 * badges and, for a logged-in user, refreshes the favourites-update line and the points line from
 * the server; it runs on resume and whenever the pager makes this tab visible. Push events can
 * only switch badges on, and the next initData recount is what switches them off. lastUpdateTime
 * and the "updateUserFav" config flag together limit how often user details are fetched.
 */
package com.briterex.hanju.ttkvod.home;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.briterex.hanju.R;
import com.briterex.hanju.comfig.HanJuVodConfig;
import com.briterex.hanju.entity.IntegralData;
import com.briterex.hanju.entity.TTKAccount;
import com.briterex.hanju.entity.UserDataRes;
import com.briterex.hanju.entity.event.LoginEventMessage;
import com.briterex.hanju.entity.push.PushMessage;
import com.briterex.hanju.http.AbstractHttpRepsonse;
import com.briterex.hanju.http.OnHttpResponseListener;
import com.briterex.hanju.http.UserHttpManager;
import com.briterex.hanju.sql.model.PushModel;
import com.briterex.hanju.tools.UserHelper;
import com.briterex.hanju.ttkvod.download.MyCacheActivity2;
import com.briterex.hanju.ttkvod.fav.FavActivity;
import com.briterex.hanju.ttkvod.his.HanJuHistoryActivity;
import com.briterex.hanju.ttkvod.ost.OstMvCacheActivity;
import com.briterex.hanju.ttkvod.setting.FeedBackActivity;
import com.briterex.hanju.ttkvod.setting.PointActivity;
import com.briterex.hanju.ttkvod.setting.SettingActivity;
import com.briterex.hanju.ttkvod.user.LoginActivity;
import com.briterex.hanju.ttkvod.user.UserDataActivity;
import com.briterex.hanju.ttkvod.usercomment.MessageActivity;
import com.briterex.hanju.view.RoundImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class UserFragment extends BaseMainFragment {
    /**
     * Both request codes are handled the same way in onActivityResult: the header is redrawn,
     * whatever the result code.
     */
    private static final int REQCODE_LOGIN = 0x01;
    private static final int REQCODE_USER_DATA = 0x02;
    /**
     * All bound fields stay null until ButterKnife.bind runs in initView, so any method that
     * touches them must run after the view exists.
     */
    @BindView(R.id.tv_description)
    TextView mDescriptionView;
    @BindView(R.id.iv_has_setting_msg)
    ImageView mHasSettingMsgHintView;
    @BindView(R.id.iv_head)
    RoundImageView mHeaderView;
    @BindView(R.id.tv_name)
    TextView mNameView;
    @BindView(R.id.iv_has_comm_msg)
    View commStatus;
    @BindView(R.id.userMenuBg)
    ImageView userMenuBg;
    @BindView(R.id.userPointLayout)
    View userPointLayout;
    @BindView(R.id.userHisLayout)
    ViewGroup userHisLayout;
    @BindView(R.id.userFavLayout)
    ViewGroup userFavLayout;
    @BindView(R.id.downloadLayout)
    ViewGroup downloadLayout;
    @BindView(R.id.userSettingLayout)
    ViewGroup userSettingLayout;
    @BindView(R.id.userLoginLayout)
    ViewGroup userLoginLayout;
    @BindView(R.id.downloadOSTLayout)
    ViewGroup downloadOSTLayout;
    @BindView(R.id.messageLayout)
    ViewGroup messageLayout;
    @BindView(R.id.feedBackLayout)
    ViewGroup feedBackLayout;

    @BindView(R.id.favUpdateText)
    TextView favUpdateText;

    @BindView(R.id.pointDesText)
    TextView pointDesText;

    /**
     * Time in milliseconds of the last successful user-detail fetch. A value of 0 forces a fetch
     * on the next initData for a logged-in user.
     */
    long lastUpdateTime;
    private DisplayImageOptions mHeaderDisplayOptions;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_user;
    }

    @Override
    protected void initialize() {
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this, fragmentView);
        // The same placeholder is used for an empty URI, a failed load and the loading state;
        // these options are shared by the avatar and the header background.
        mHeaderDisplayOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_empty_gril_header)
                .showImageOnFail(R.drawable.ic_empty_gril_header)
                .showImageForEmptyUri(R.drawable.ic_empty_gril_header)
                .showImageOnLoading(R.drawable.ic_empty_gril_header)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        userLoginLayout.setOnClickListener(mOnClickListener);
        userSettingLayout.setOnClickListener(mOnClickListener);
        userFavLayout.setOnClickListener(mOnClickListener);
        userHisLayout.setOnClickListener(mOnClickListener);
        downloadLayout.setOnClickListener(mOnClickListener);
        downloadOSTLayout.setOnClickListener(mOnClickListener);
        messageLayout.setOnClickListener(mOnClickListener);
        feedBackLayout.setOnClickListener(mOnClickListener);

        userPointLayout.setOnClickListener(mOnClickListener);

        // dlnaDesLayout is not a bound field, so it is looked up here and opens a web page through
        // the host activity.
        findViewById(R.id.dlnaDesLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseActivity.goWeb("http://www.vodsite.example/static/toupin/index.html");
            }
        });

        // The header is drawn first and the fragment then registers for events. The matching
        // unregister is in onDestroyView, so each view creation registers exactly once.
        refreshLoginUserDataUI();
        EventBus.getDefault().register(this);
    }

    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // Pager adapters call this when the tab becomes current, which can happen before the view
        // exists. The fragmentView check keeps initData from touching unbound views.
        if (menuVisible && fragmentView != null) {
            initData();
        }
    }

    public void onResume() {
        super.onResume();
        initData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Badge state is rebuilt from stored unread counts on every call. After that, network
     * refreshes are started only when UserHelper reports a logged-in user.
     */
    public void initData() {
        boolean isShowUserStatus = false;
        // A new PushModel is created on each call, keyed by the current user id.
        PushModel pushModel = new PushModel(baseActivity, HanJuVodConfig.getUserId());
        // Unread type 5 drives the settings hint, and types 6, 7 and 1 drive the comment hint. For
        // example, counts of 0 for type 5 and 2 for type 7 hide the settings hint but show the
        // comment hint and userNumText.
        if (pushModel.getUnreadCount(5) > 0) {
            isShowUserStatus = true;
            mHasSettingMsgHintView.setVisibility(View.VISIBLE);
        } else {
            mHasSettingMsgHintView.setVisibility(View.GONE);
        }

        if (pushModel.getUnreadCount(6) > 0
                || pushModel.getUnreadCount(7) > 0
                || pushModel.getUnreadCount(1) > 0) {
            commStatus.setVisibility(View.VISIBLE);
            isShowUserStatus = true;
        } else {
            commStatus.setVisibility(View.GONE);
        }

        // userNumText lives in the host activity's layout, so this needs the fragment to be
        // attached.
        if (isShowUserStatus)
            getActivity().findViewById(R.id.userNumText).setVisibility(View.VISIBLE);
        else
            getActivity().findViewById(R.id.userNumText).setVisibility(View.GONE);

        if (UserHelper.isLogin(baseActivity, false)) {
            // The fetch is throttled to once every 600000 ms (10 × 60 × 1000) unless the
            // "updateUserFav" flag is set. For example, a call 5 minutes after a success with the
            // flag false skips the request.
            if (System.currentTimeMillis() - lastUpdateTime > 10 * 60 * 1000 || HanJuVodConfig.getBooleanByKey("updateUserFav")) {
                UserHttpManager.getInstance().getUserDataDetail(HanJuVodConfig.getUserId(), new OnHttpResponseListener() {
                    @Override
                    public void onSucces(Object obj, boolean isCache) {
                        // The flag is cleared on any response that reaches onSucces, but
                        // lastUpdateTime only advances when the status is 1 and data is present. A
                        // bad status therefore leads to a refetch on the next initData.
                        HanJuVodConfig.setBooleanByKey("updateUserFav", false);
                        UserDataRes userDataRes = (UserDataRes) obj;
                        if (userDataRes.getS() == 1 && userDataRes.getD() != null) {
                            TTKAccount account = userDataRes.getD();
                            favUpdateText.setText(account.getLast_update_info());
                            lastUpdateTime = System.currentTimeMillis();
                        }
                    }

                    @Override
                    public void onNetDisconnect() {
                    }

                    @Override
                    public void onError(String error) {
                    }
                });
            }

            // The points request is not throttled and runs on every initData. Its result is
            // applied only when the status is 1 and the fragment is still added, and a value of 0
            // or less shows the placeholder text instead of the number.
            UserHttpManager.getInstance().userIntegral(1, new AbstractHttpRepsonse() {
                @Override
                public void onSucces(Object response, boolean isCache) {
                    IntegralData data = (IntegralData) response;
                    if (data.getS() == 1 && isAdded()) {
                        if (data.getD().getIntegral() <= 0)
                            pointDesText.setText("还没有软妹值");
                        else
                            pointDesText.setText(String.valueOf(data.getD().getIntegral()));
                        pointDesText.setTextColor(getResources().getColor(R.color.home_tab_selected));
                    }
                }
            });
        }
    }

    @Subscribe
    public void onEvent(final LoginEventMessage message) {
        // Any login event redraws the header from the stored account, whether the user is now
        // logged in or out.
        refreshLoginUserDataUI();
    }

    @Subscribe
    public void onEvent(final PushMessage pushMessage) {
        // Only switches indicators on, and type numbers other than 5, 6, 1 and 7 are ignored.
        // Clearing happens in initData's recount.
        if (pushMessage.getType() == 5) {
            mHasSettingMsgHintView.setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.userNumText).setVisibility(View.VISIBLE);
        } else if (pushMessage.getType() == 6
                || pushMessage.getType() == 1
                || pushMessage.getType() == 7) {
            commStatus.setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.userNumText).setVisibility(View.VISIBLE);
        }
    }

    private void refreshLoginUserDataUI() {
        // When logged in, the header is filled from the account held in HanJuVodConfig and the
        // points are requested. Otherwise every field is reset to its logged-out state.
        if (UserHelper.isLogin(baseActivity, false)) {
            TTKAccount account = HanJuVodConfig.getLoginAccount();
            ImageLoader.getInstance().displayImage(account.getAvatar(), mHeaderView, mHeaderDisplayOptions);

            mNameView.setText(account.getNickname());
            // An empty signature shows a prompt in the same view in place of hiding it.
            if (!TextUtils.isEmpty(account.getSign())) {
                mDescriptionView.setVisibility(View.VISIBLE);
                mDescriptionView.setText(account.getSign());
            } else {
                mDescriptionView.setVisibility(View.VISIBLE);
                mDescriptionView.setText("编辑个性签名");
            }

            // An empty personal background falls back to the bundled drawable, so an earlier image
            // is not left in place.
            if (TextUtils.isEmpty(account.getPersonal_bg()))
                userMenuBg.setImageResource(R.drawable.user_info_bg);
            else
                ImageLoader.getInstance().displayImage(account.getPersonal_bg(), userMenuBg, mHeaderDisplayOptions);

            UserHttpManager.getInstance().userIntegral(1, new AbstractHttpRepsonse() {
                @Override
                public void onSucces(Object response, boolean isCache) {
                    IntegralData data = (IntegralData) response;
                    if (data.getS() == 1 && isAdded()) {
                        if (data.getD().getIntegral() <= 0)
                            pointDesText.setText("还没有软妹值");
                        else
                            pointDesText.setText(String.valueOf(data.getD().getIntegral()));
                        pointDesText.setTextColor(getResources().getColor(R.color.home_tab_selected));
                    }
                }
            });
        } else {
            userMenuBg.setImageResource(R.drawable.user_info_bg);
            mHeaderView.setImageResource(R.drawable.ic_empty_gril_header);
            mNameView.setText("登录");
            mDescriptionView.setVisibility(View.GONE);
            favUpdateText.setText("");
            // Resetting this to 0 ensures that the next login triggers a fresh user-detail fetch
            // in initData.
            lastUpdateTime = 0;

            pointDesText.setText("登录获取软妹值");
            pointDesText.setTextColor(getResources().getColor(R.color.text_shallow_content));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQCODE_LOGIN:
            case REQCODE_USER_DATA: {
                refreshLoginUserDataUI();
                break;
            }
        }
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // A logged-in user opens their own profile under REQCODE_USER_DATA; otherwise the
                // login screen opens under REQCODE_LOGIN. Both paths come back through
                // onActivityResult and redraw the header.
                case R.id.userLoginLayout: {
                    if (UserHelper.isLogin(baseActivity, false)) {
                        gotoSelfUserData();
                        break;
                    } else {
                        Intent intent = new Intent(baseActivity, LoginActivity.class);
                        startActivityForResult(intent, REQCODE_LOGIN);
                        break;
                    }
                }
                case R.id.userFavLayout:
                    baseActivity.goTargetActivity(FavActivity.class);
                    break;
                case R.id.downloadOSTLayout: {
                    baseActivity.goTargetActivity(OstMvCacheActivity.class);
                    break;
                }
                case R.id.userHisLayout: {
                    Intent intent = new Intent(baseActivity, HanJuHistoryActivity.class);
                    // This is started from the host activity with request code 325, so its result
                    // goes to the activity and not to this fragment's onActivityResult.
                    baseActivity.startActivityForResult(intent, 325);
                    break;
                }
                case R.id.downloadLayout: {
                    startActivity(new Intent(getActivity(), MyCacheActivity2.class));
                    break;
                }
                case R.id.userPointLayout: {
                    // The points screen opens only if UserHelper.isLogin with true succeeds;
                    // otherwise nothing else happens here.
                    if (UserHelper.isLogin(baseActivity, true)) {
                        baseActivity.goTargetActivity(PointActivity.class);
                    }
                    break;
                }
                case R.id.messageLayout: {
                    gotoComment();
                    break;
                }
                case R.id.feedBackLayout: {
                    // Clearing type-5 unread counts before opening feedback makes the next
                    // initData hide the settings hint.
                    new PushModel(baseActivity, HanJuVodConfig.getUserId()).clearUnread(5);
                    baseActivity.goTargetActivity(FeedBackActivity.class);
                    break;
                }
                case R.id.userSettingLayout:
                    baseActivity.goTargetActivity(SettingActivity.class);
                    break;
            }
        }
    };

    private void gotoComment() {
        if (UserHelper.isLogin(baseActivity, true))
            baseActivity.goTargetActivity(MessageActivity.class);
    }

    private void gotoSelfUserData() {
        Intent intent = new Intent(baseActivity, UserDataActivity.class);
        // The profile screen receives the current user id under the "user_id" extra.
        intent.putExtra("user_id", HanJuVodConfig.getUserId());
        startActivityForResult(intent, REQCODE_USER_DATA);
    }
}
