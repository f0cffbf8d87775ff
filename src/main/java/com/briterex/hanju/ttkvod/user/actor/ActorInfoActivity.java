/*
 * Shows one actor's profile screen. The actor id comes from the launching Intent, the details are
 * requested through ActorHttpManage, and a successful reply fills the name, the round portrait, a
 * blurred copy of the portrait as the header background, the grid of works and the follow buttons.
 * Follow and unfollow clicks go through a separate listener, OnFollowResponse, which updates the
 * buttons and sets an activity result holding the new follow state, the actor id and whether the
 * user logged in after the screen opened. Scrolling fades the top bar from transparent to the
 * theme color over the header's height.
 */
package com.briterex.hanju.ttkvod.user.actor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.briterex.hanju.R;
import com.briterex.hanju.comfig.HanJuVodConfig;
import com.briterex.hanju.entity.BaseEntity;
import com.briterex.hanju.entity.MovieInfo;
import com.briterex.hanju.http.OnHttpResponseListener;
import com.briterex.hanju.tools.UserHelper;
import com.briterex.hanju.tools.blur.BlurTool;
import com.briterex.hanju.ttkvod.BaseActivity;
import com.briterex.hanju.ttkvod.HanJuApplication;
import com.briterex.hanju.ttkvod.home.MovieGridAdapter;
import com.briterex.hanju.ttkvod.user.actor.http.ActorHttpManage;
import com.briterex.hanju.ttkvod.user.actor.http.PActorInfo;
import com.briterex.hanju.view.FromScrollView;
import com.briterex.hanju.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class ActorInfoActivity extends BaseActivity implements OnHttpResponseListener, View.OnClickListener,
                                                               FromScrollView.OnScrollChangedListener {
    /**
     * Keys of the result Intent, set after each successful follow or unfollow.
     */
    public final static String RESULT_COLLECT_STATUS = "result_collect_status";        // boolean
    public final static String RESULT_ACTOR_ID       = "result_actor_id";              // int
    public final static String RESULT_RENOVATE       = "result_renovate";              // boolean
    /**
     * Intent extra holding the actor id; initialize reads it with -1 as the default.
     */
    public final static String EXTRA_ACTOR_ID        = "extra_actor_id";

    private final static String TAG               = "Avery";
    private ActorHttpManage       cHttp             = ActorHttpManage.getInstance();
    private DisplayImageOptions   cRoundedImageOptions;
    private ImageView             cImgActorBg;
    private TextView              cTextTitle;
    private TextView              cTextName;
    private RoundImageView        cImgActor;
    private GridView              cGridMagnumOpus;            // 代表作
    private Button                cBtnDidIt;
    private Button                cBtnCollect;
    /**
     * Actor id from EXTRA_ACTOR_ID, or -1 when the extra is absent, in which case no fetch is
     * made.
     */
    private int                   cId;
    /**
     * Backing list of the works grid; the adapter is built on this same instance, so updates must
     * change its contents in place rather than replace it.
     */
    private List<MovieInfo>       cMovieInfoList;
    /**
     * One listener is reused for every follow request, and each click overwrites its
     * cIsCollectedRequest flag.
     */
    private OnFollowResponse      followResponse = new OnFollowResponse();
    private MovieGridAdapter      cAdapter;
    private FromScrollView        cScrollView;
    private LinearLayout          cTopBarLayout;
    /**
     * True once the top bar has been set to the opaque theme color, so onScrollChanged does not
     * repeat that call on every scroll past the header.
     */
    private boolean               cFullColor;
    private int                   cThemeColor;
    private boolean               cIsLoginOnCreated;  // login state when the activity was created
    private boolean               cNeedRenovate;      // set when the user logged in after creation
    /**
     * Height of the header area, and also the scroll distance over which the top bar fades in.
     */
    private int                   cTopLayoutHeight;

    @Override
    protected void setStatusBarColor() {
        // translucent status bar
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_actor_info;
    }

    @Override
    protected void initView() {
        cImgActorBg = (ImageView) findViewById(R.id.img_actor_background);
        cTextTitle = (TextView) findViewById(R.id.cateTitleText);
        cTextName = (TextView) findViewById(R.id.text_name);
        cImgActor = (RoundImageView) findViewById(R.id.img_actor);
        cBtnDidIt = (Button) findViewById(R.id.btn_did_it);
        cBtnCollect = (Button) findViewById(R.id.btn_collect);
        cGridMagnumOpus = (GridView) findViewById(R.id.grid_magnum_opus);

        cGridMagnumOpus.setFocusable(false);

        // cAdapter is created in initialize, so initialize must have run before initView.
        cGridMagnumOpus.setAdapter(cAdapter);

        cGridMagnumOpus.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes cMovieInfoList directly, which matches the grid because the
                // adapter shows that same list.
                goMovieInfo(cMovieInfoList.get(position).getId());
            }
        });

        cScrollView = (FromScrollView) findViewById(R.id.scrollView);
        cScrollView.fullScroll(ScrollView.FOCUS_UP);  // scroll to top
        cScrollView.setOnScrollChangedListener(this);
        cTopBarLayout = (LinearLayout) findViewById(R.id.actionBarLayout);
        cThemeColor = getResources().getColor(R.color.home_tab_selected);

        cBtnDidIt.setVisibility(View.GONE);  // 不知道是否关注时，两个关注按钮都隐藏
        cBtnDidIt.setOnClickListener(this);
        cBtnCollect.setVisibility(View.GONE);
        cBtnCollect.setOnClickListener(this);
        // actor info layout
        FrameLayout layoutActorImgBlur = (FrameLayout) findViewById(R.id.layout_actor_img_blur);
        RelativeLayout layoutActorInfo = (RelativeLayout) findViewById(R.id.layout_actor_info);
        float statusBarHeight = getResources().getDimension(R.dimen.status_bar_height);
        float actionHeight = getResources().getDimension(R.dimen.action_height);
        float actorInfoHeight = getResources().getDimension(R.dimen.actor_info_height);
        // Header height is status bar + action bar + info area, e.g. 25 + 48 + 200 = 273 px; the
        // blurred background fills all of it, while the info block starts below the first two, at
        // 73 px.
        cTopLayoutHeight = (int) (statusBarHeight + actionHeight + actorInfoHeight);
        layoutActorImgBlur.getLayoutParams().height = cTopLayoutHeight;
        ((RelativeLayout.LayoutParams)layoutActorInfo.getLayoutParams()).topMargin = (int) (statusBarHeight + actionHeight);

        // cId is -1 only when the launching Intent had no EXTRA_ACTOR_ID.
        if (cId == -1)
            showMsg("no args");
        else
            fetchActorInfo(cId);

        // Turning off fitsSystemWindows on the root content view lets the layout draw under the
        // translucent status bar set in setStatusBarColor.
        ViewGroup mContentView = (ViewGroup) findViewById(android.R.id.content);
        View mChildView = mContentView.getChildAt(0);
        if (null != mChildView) {
            ViewCompat.setFitsSystemWindows(mChildView, false);
        }
    }

    @Override
    protected void initialize() {
        cRoundedImageOptions = ((HanJuApplication) getApplication()).rountImageOption();

        cId = getIntent().getIntExtra(EXTRA_ACTOR_ID, -1);

        cMovieInfoList = new ArrayList<MovieInfo>();
        cAdapter = new MovieGridAdapter(this, cMovieInfoList);
        // Login state at creation; onResume compares against it to detect a login that happened
        // while this screen existed.
        cIsLoginOnCreated = UserHelper.isLogin(this, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sets cNeedRenovate the first time a resume finds the user logged in after the screen
        // started logged out; nothing here resets it.
        if (!cIsLoginOnCreated && !cNeedRenovate && UserHelper.isLogin(this, false))
            cNeedRenovate = true;
    }

    private void fetchActorInfo(int pId) {
        cHttp.fetchActorInfo(pId, this);
    }

    private void gotLookActor(LookActor pLookActor) {
        // Both buttons are hidden first, and updateFollowButtons then shows exactly one.
        cBtnDidIt.setVisibility(View.GONE);
        cBtnCollect.setVisibility(View.GONE);
        cTextTitle.setText(pLookActor.getName());
        cTextName.setText(pLookActor.getName());

        ImageLoader.getInstance()
                   .displayImage(pLookActor.getPic(), cImgActor, cRoundedImageOptions, new ImageLoadingListener() {
                       @Override
                       public void onLoadingStarted(String imageUri, View view) {
                       }

                       @Override
                       public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                       }

                       @Override
                       public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                           // Only a completed load produces the blurred header background; a
                           // failed or cancelled load leaves the background unchanged.
                           Bitmap blurImg = BlurTool.blurImageAmeliorate(loadedImage);
                           cImgActorBg.setImageBitmap(blurImg);
                       }

                       @Override
                       public void onLoadingCancelled(String imageUri, View view) {
                       }
                   });
        updateFollowButtons(pLookActor.isCollect());
    }

    private void setFollowButtonsEnable(boolean pEnable) {
        cBtnDidIt.setEnabled(pEnable);
        cBtnCollect.setEnabled(pEnable);
    }

    /**
     * Exactly one button is visible: cBtnDidIt when followed, cBtnCollect when not.
     */
    private void updateFollowButtons(boolean pIsCollected) {
        if (pIsCollected) {
            cBtnDidIt.setVisibility(View.VISIBLE);
            cBtnCollect.setVisibility(View.GONE);
        } else {
            cBtnCollect.setVisibility(View.VISIBLE);
            cBtnDidIt.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSucces(Object pO, boolean pB) {
        PActorInfo data = (PActorInfo) pO;
        // An s value of 1 marks success; any other value shows the reply's err_str.
        if (data.getS() == 1) {
            LookActor actor = data.getD().getMeta();
            gotLookActor(actor);
            // Contents are replaced in place, so the adapter, which holds this list, sees the new
            // works before notifyDataSetChanged.
            cMovieInfoList.clear();
            cMovieInfoList.addAll(data.getD().getData());
            cAdapter.notifyDataSetChanged();
        } else {
            showMsg(data.getErr_str());
        }
    }

    @Override
    public void onError(String s) {

    }

    @Override
    public void onNetDisconnect() {

    }

    @Override
    public void onClick(View v) {
        // Does nothing unless UserHelper.isLogin reports a logged-in user.
        if (UserHelper.isLogin(this, true)) {
            // The buttons stay disabled until OnFollowResponse gets a reply, so only one follow
            // request is outstanding and its flag is not overwritten.
            setFollowButtonsEnable(false);
            switch (v.getId()) {
                case R.id.btn_did_it:
                    // cBtnDidIt sends 0 and records a not-followed result; cBtnCollect sends 1 and
                    // records a followed result.
                    followResponse.cIsCollectedRequest = false;
                    cHttp.applyIsFollow(cId, 0, followResponse);
                    break;
                case R.id.btn_collect:
                    followResponse.cIsCollectedRequest = true;
                    cHttp.applyIsFollow(cId, 1, followResponse);
                    break;
            }
        }
    }

    /**
     * Handles follow replies using cIsCollectedRequest, the state the pending request asked for;
     * every outcome re-enables the buttons.
     */
    private class OnFollowResponse implements OnHttpResponseListener {
        boolean cIsCollectedRequest;

        @Override
        public void onSucces(Object pO, boolean pB) {
            setFollowButtonsEnable(true);
            BaseEntity data = (BaseEntity) pO;
            if (data.getS() == 1) {
                // The buttons change only after the server confirms, and they use the requested
                // state rather than a value from the reply.
                updateFollowButtons(cIsCollectedRequest);
                // report the new follow status to the caller
                Intent lIntent = new Intent();
                lIntent.putExtra(RESULT_COLLECT_STATUS, cIsCollectedRequest);
                lIntent.putExtra(RESULT_ACTOR_ID, cId);
                // Tells the caller whether the user logged in after this screen opened, as tracked
                // in onResume.
                lIntent.putExtra(RESULT_RENOVATE, cNeedRenovate);
                // Each successful change replaces the previous result, so the caller sees only the
                // last state.
                setResult(RESULT_OK, lIntent);
                if (cIsCollectedRequest)
                    HanJuVodConfig.showMsg("已关注");
                else
                    HanJuVodConfig.showMsg("已取消关注");
            } else {
                HanJuVodConfig.showMsg(data.getErr_str());
            }
        }

        @Override
        public void onError(String s) {
            setFollowButtonsEnable(true);
        }

        @Override
        public void onNetDisconnect() {
            setFollowButtonsEnable(true);
            showMsg(getString(R.string.has_been_disconnected));
        }
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // fade in the top bar while the header scrolls away
        if (t >= 0 && t <= cTopLayoutHeight) {
            cFullColor = false;
            // Alpha grows linearly with scroll: with a 400 px header, t = 100 gives 100 * 255 /
            // 400 = 63, so the bar gets alpha 0x3F; t = 400 gives 255, which is fully opaque.
            int y = (int) (t * 255f / cTopLayoutHeight);
            // Keeps the theme's RGB and replaces its alpha byte with y.
            int color = cThemeColor & 0x00ffffff | (y << 24);
            cTopBarLayout.setBackgroundColor(color);
        } else if (t > cTopLayoutHeight && !cFullColor) {
            cTopBarLayout.setBackgroundColor(cThemeColor);
            cFullColor = true;
        }
    }

}
