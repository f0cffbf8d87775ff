/*
 * Renders one actor's fan page and drives its follow, daily sign-in, star-value mission and like
 * actions against the actor HTTP services. `initialize` reads the intent extras. `initView` binds
 * views, builds a two-page pager (posts fragment at 0, actor-movies fragment at 1), wires
 * listeners and ends with `requestInfo`. `requestInfo` stores the server's actor in the shared
 * `actor` field, and `gotLookActor` and `showSign` render it; `showSign` also picks the fan
 * button's action through its tag. Every follow or unfollow request shares one `followResponse`
 * listener, whose direction flag must be set before each call. A login event re-runs
 * `requestInfo`.
 */
package com.briterex.hanju.ttkvod.user.actor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.briterex.hanju.R;
import com.briterex.hanju.comfig.HanJuVodConfig;
import com.briterex.hanju.entity.ActorFllowData;
import com.briterex.hanju.entity.ActorInfoData;
import com.briterex.hanju.entity.AddStarValueData;
import com.briterex.hanju.entity.BaseEntity;
import com.briterex.hanju.entity.SendTribeData;
import com.briterex.hanju.entity.StartValueData;
import com.briterex.hanju.entity.event.LoginEventMessage;
import com.briterex.hanju.http.AbstractHttpRepsonse;
import com.briterex.hanju.http.MovieManage;
import com.briterex.hanju.http.OnHttpResponseListener;
import com.briterex.hanju.tools.ShareMenu;
import com.briterex.hanju.tools.TtkShare;
import com.briterex.hanju.tools.UserHelper;
import com.briterex.hanju.tools.blur.BlurTool;
import com.briterex.hanju.ttkvod.BaseActivity;
import com.briterex.hanju.ttkvod.home.FindFragment;
import com.briterex.hanju.ttkvod.info.MovieScrollBaseActivity;
import com.briterex.hanju.ttkvod.tribe.EditTribeActivity;
import com.briterex.hanju.ttkvod.tribe.TribeFragment;
import com.briterex.hanju.ttkvod.tribe.TribeViewHolder;
import com.briterex.hanju.ttkvod.user.actor.http.ActorHttpManage;
import com.briterex.hanju.ttkvod.user.actor.http.PActorInfo;
import com.briterex.hanju.ttkvod.user.actor.http.PLookActor;
import com.briterex.hanju.view.ActorParseTextView;
import com.briterex.hanju.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Handles the legacy follow/unfollow buttons and the two tab headers through the shared `onClick`
 * below; the other views get their own listeners.
 */
public class ActorScrollActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Int extra holding the actor id; `initView` treats 0 (extra absent) as an error and finishes.
	 */
	public static final String EXTRA_ACTOR_ID = "extra_actor_id";
	/**
	 * Int extra; when it is 1, every successful `requestInfo` opens the mission panel.
	 */
	public static final String EXTRA_SHOW_MISSION = "extraShowMission";
	private ImageView cImgActorBg;
	private RoundImageView cImgActor;
	private TextView cTextTitle;
	private TextView cTextName;
	TextView dbStartName;
	TextView startNumText;
	private View cBtnDidIt;
	private View cBtnCollect;
	/**
	 * Login state captured in `initialize`, so `onResume` can tell whether the user logged in
	 * after this page opened.
	 */
	private boolean cIsLoginOnCreated;
	/**
	 * Request code for the post editor; results with it are handled in `onActivityResult` and also
	 * forwarded to the posts fragment.
	 */
	public static final int EDIT_REQUEST_CODE = 1110;

	ViewPager viewPager;
	MessageFragmentPagerAdapter pagerAdapter;
	View userMessageLayout;
	View systemMessageLayout;

	TextView userMessageText;
	TextView systemMessageText;

	// tags of fansBtn
	private static final int TYPE_FLLOW = 1;
	private static final int TYPE_SIGN = 2;
	private static final int TYPE_MISSION = 3;
	/**
	 * No branch in the fan button's click handler matches this tag, so a tap in the "all tasks
	 * done" state does nothing.
	 */
	private static final int TYPE_COMPLITE = 4;

	TextView actorUpText;
	ImageView idolIconImage;
	ViewGroup idolParseLayout;
	TextView rankNumText;
	View missionLayout;
	View closeBtn;
	View dbBtn;
	View helpBtn;
	View fansBtn;
	View fllowImage;
	TextView fllowText;
	View startLayout;
	View levelLayout;
	View dbFansBtn;
	View signCloseBtn;
	View signLayout;
	View shareBtn;

	/**
	 * Returned to the caller as "result_renovate" in the follow result intent. It is set only in
	 * `onResume` and is never cleared.
	 */
	private boolean cNeedRenovate;

	DisplayImageOptions cRoundedImageOptions;

	int actorId;
	/**
	 * One listener instance reused for every follow and unfollow request. Callers set
	 * `cIsCollectedRequest` just before `applyIsFollow`, because `onSucces` reads that flag to
	 * know which way the request went.
	 */
	private OnFollowResponse followResponse = new OnFollowResponse();

	private class OnFollowResponse implements OnHttpResponseListener {
		/**
		 * True for a follow (value 1 sent) and false for an unfollow (value 0 sent).
		 */
		boolean cIsCollectedRequest;

		@Override
		public void onSucces(Object response, boolean isCache) {
			// Re-enables the follow buttons on every outcome, success or not, so a failed request
			// does not leave them locked.
			setFollowButtonsEnable(true);

			ActorFllowData data = (ActorFllowData) response;
			if (data.getS() == 1) {
				updateFollowButtons(cIsCollectedRequest);

				// Reports the new follow state, actor id and refresh flag back to the launching
				// screen on each successful toggle.
				Intent intent = new Intent();
				intent.putExtra("result_collect_status",
						cIsCollectedRequest);
				intent.putExtra("result_actor_id", actorId);
				intent.putExtra("result_renovate",
						cNeedRenovate);
				setResult(RESULT_OK, intent);

				// After a follow, the actor is marked followed and the fan button switches
				// straight to the sign-in action. Info is then re-fetched to refresh the counts,
				// and a type 1 fan dialog shows the number from the follow reply. The dialog's
				// action opens the mission panel.
				if (cIsCollectedRequest) {
					actor.setIs_follow(1);
					fansBtn.setTag(TYPE_SIGN);
					fllowImage.setVisibility(View.GONE);
					fllowText.setText("签到");
					ActorHttpManage.getInstance().fetchActorInfo(actorId,
							new OnHttpResponseListener() {

								@Override
								public void onSucces(Object response,
										boolean isCache) {
									PActorInfo data = (PActorInfo) response;
									if (data.getS() == 1) {
										actor = data.getD().getMeta();
										gotLookActor(actor);
									}else{
										showMsg(data.getErr_str());
									}
								}

								@Override
								public void onError(String error) {
								}

								@Override
								public void onNetDisconnect() {
								}
							});
					new FansDialog.Builder(that)
							.setType(1)
							.setpLookActor(actor)
							.setOnDaBangListener(
									new FansDialog.Builder.OnDaBangListener() {

										@Override
										public void onDaBang() {
											requestStartValue(true);
										}
									}).setNumber(data.getD().getNumber())
							.create().show();
				} else {
					HanJuVodConfig.showMsg("已取消关注");
					actor.setIs_follow(0);
					// After an unfollow, `is_follow` is 0, so `showSign` resets the fan button to
					// the follow action and white styling.
					showSign();
				}
			} else {
				HanJuVodConfig.showMsg(data.getErr_str());
			}
		}

		@Override
		public void onError(String error) {
			setFollowButtonsEnable(true);
		}

		@Override
		public void onNetDisconnect() {
			setFollowButtonsEnable(true);
			showMsg(getString(R.string.has_been_disconnected));
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_actor_scroll;
	}

	ArrayList<Fragment> lists;
	ActorMovieFragment actorMovieFragment;
	TribeFragment tribeFragment;

	/**
	 * A login changes per-user fields such as `is_follow` and `is_sign`, so the whole actor info
	 * is fetched again.
	 */
	@Subscribe
	public void onEvent(LoginEventMessage message) {
		requestInfo();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the `register` call in `initialize`, so the bus holds no reference to a
		// destroyed activity.
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Sets the refresh flag once, and only when the user was logged out at creation but is
		// logged in now.
		if (!cIsLoginOnCreated && !cNeedRenovate
				&& UserHelper.isLogin(this, false)) {
			cNeedRenovate = true;
		}
	}
	
	SignAdapter signAdapter;
	
	@Override
	protected void initialize() {
		// Fills `actorId`, `lists` and `signAdapter`; `initView` reads all three.
		EventBus.getDefault().register(this);
		lists = new ArrayList<Fragment>();
		actorId = getIntent().getIntExtra(EXTRA_ACTOR_ID, 0);
		isShowMission = getIntent().getIntExtra(EXTRA_SHOW_MISSION, 0);
		cRoundedImageOptions = application.rountImageOption();
		cIsLoginOnCreated = UserHelper.isLogin(this, false);
		// The adapter is bound to `signLists` by reference; the sign flows clear and refill that
		// same list, then notify.
		signAdapter = new SignAdapter(that, signLists);
	}

	GridView gridView;
	TextView signDayNumText;
	TextView signValueNumText;
	LinearLayout dbSignBtn;
	LinearLayout dbVideoBtn;
	TextView signNumText;
	ProgressBar signProgress;
	ProgressBar dbVideoProgres;
	ProgressBar curProgress;
	
	TextView curValueText;
	TextView nextUpText;
	TextView todayValueText;
	TextView dbVideoNumText;
	ImageView curLevelImage;
	ImageView nextLevelImage;
	ImageView startHeadImage;
	
	LinearLayout dbGyBtn;
	LinearLayout dbCommBtn;
	LinearLayout dbTextTribeBtn;
	LinearLayout dbImageTribeBtn;
	LinearLayout dbVideoTribeBtn;
	LinearLayout dbTribeBeGyBtn;
	LinearLayout dbTribeBeCommBtn;
	TextView dbGyNumText;
	TextView dbCommNumText;
	TextView dbTextTribeNumText;
	TextView dbImageTribeNumText;
	TextView dbVideoTribeNumText;
	TextView dbTribeBeGyNumText;
	TextView dbTribeBeCommNumText;
	ProgressBar dbGyProgress;
	ProgressBar dbCommProgress;
	ProgressBar dbTextTribeProgress;
	ProgressBar dbImageTribeProgress;
	ProgressBar dbVideoTribeProgress;
	ProgressBar dbTribeBeGyProgress;
	ProgressBar dbTribeBeCommProgress;
	TextView signAddText;
	TextView videoAddText;
	TextView gyAddText;
	TextView commAddText;
	TextView sendTextAddText;
	TextView sendImageAddText;
	TextView sendVideoAddText;
	TextView beGyAddText;
	TextView beCommAddText;
	
	/**
	 * These four lists are parallel: index i in each is the same mission row, in the order
	 * `initView` adds them. `requestStartValue` maps server row i onto index i.
	 */
	List<TextView> dbNumTexts = new ArrayList<TextView>();
	List<ProgressBar> dbProgress = new ArrayList<ProgressBar>();
	List<LinearLayout> dbActionBtns = new ArrayList<LinearLayout>();
	List<TextView> dbAddValueTexts = new ArrayList<TextView>();
	List<PLookActor.SignDesc> signLists = new ArrayList<PLookActor.SignDesc>();
	
	View sendBtn;
	
	@Override
	protected void initView() {

		// A missing id extra falls back to 0, so the page closes instead of requesting an unknown
		// actor.
		if (actorId == 0) {
			showMsg("ID错误");
			finish();
		} else {
			fllowImage = findViewById(R.id.fllowImage);
			fllowText = (TextView) findViewById(R.id.fllowText);
			toastTitleText = (TextView) findViewById(R.id.toastTitleText);
			// Reuses the fragment `restoredPage` returns for that pager slot when it has the
			// expected type, and creates a new one otherwise. Slot 1 holds movies and slot 0 holds
			// posts.
			Fragment restored = restoredPage(R.id.viewPager, 1);
			actorMovieFragment = restored instanceof ActorMovieFragment
					? (ActorMovieFragment) restored : new ActorMovieFragment();
			restored = restoredPage(R.id.viewPager, 0);
			tribeFragment = restored instanceof TribeFragment
					? (TribeFragment) restored : new TribeFragment();
			tribeFragment.setActorId(actorId);
			// Scrolling the posts list up hides the compose button and scrolling down shows it
			// again.
			MovieScrollBaseActivity.OnScorllUpDown  onScorllUpDown = new MovieScrollBaseActivity.OnScorllUpDown() {
				
				@Override
				public void onUp() {
					if(sendBtn.getVisibility() == View.VISIBLE){
						sendBtn.setVisibility(View.GONE);
					}
				}
				
				@Override
				public void onDown() {
					if(sendBtn.getVisibility() == View.GONE){
						sendBtn.setVisibility(View.VISIBLE);
					}
				}
			};
			tribeFragment.setOnScorllUpDown(onScorllUpDown);
			// Insertion order fixes the page indices used elsewhere: 0 is posts and 1 is movies,
			// as in `changePager` and the mission switch.
			lists.add(tribeFragment);
			lists.add(actorMovieFragment);

			cImgActorBg = (ImageView) findViewById(R.id.img_actor_background);
			cTextTitle = (TextView) findViewById(R.id.cateTitleText);
			cTextName = (TextView) findViewById(R.id.text_name);
			dbStartName = (TextView) findViewById(R.id.dbStartName);
			startNumText = (TextView) findViewById(R.id.startNumText);
			cImgActor = (RoundImageView) findViewById(R.id.img_actor);

			cBtnDidIt = findViewById(R.id.btn_did_it);
			cBtnCollect = findViewById(R.id.btn_collect);
			missionLayout = findViewById(R.id.missionLayout);
			closeBtn = findViewById(R.id.closeBtn);
			// The mission panel stays hidden until `requestStartValue(true)` is called.
			missionLayout.setVisibility(View.GONE);

			dbBtn = findViewById(R.id.dbBtn);
			helpBtn = findViewById(R.id.helpBtn);

			fansBtn = findViewById(R.id.fansBtn);
			startLayout = findViewById(R.id.startLayout);
			levelLayout = findViewById(R.id.levelLayout);
			dbFansBtn = findViewById(R.id.dbFansBtn);
			signCloseBtn = findViewById(R.id.signCloseBtn);
			signLayout = findViewById(R.id.signLayout);
			startHeadImage = (ImageView) findViewById(R.id.startHeadImage);
			curLevelImage = (ImageView) findViewById(R.id.curLevelImage);
			nextLevelImage = (ImageView) findViewById(R.id.nextLevelImage);
			dbSignBtn = (LinearLayout) findViewById(R.id.dbSignBtn);
			dbVideoBtn = (LinearLayout) findViewById(R.id.dbVideoBtn);
			signNumText = (TextView) findViewById(R.id.signNumText);
			signProgress = (ProgressBar) findViewById(R.id.signProgress);
			dbVideoProgres = (ProgressBar) findViewById(R.id.dbVideoProgres);
			curProgress = (ProgressBar) findViewById(R.id.curProgress);
			curValueText = (TextView) findViewById(R.id.curValueText);
			nextUpText = (TextView) findViewById(R.id.nextUpText);
			todayValueText = (TextView) findViewById(R.id.todayValueText);
			dbVideoNumText = (TextView) findViewById(R.id.dbVideoNumText);

			dbGyBtn = (LinearLayout) findViewById(R.id.dbGyBtn);
			dbCommBtn = (LinearLayout) findViewById(R.id.dbCommBtn);
			dbTextTribeBtn = (LinearLayout) findViewById(R.id.dbTextTribeBtn);
			dbImageTribeBtn = (LinearLayout) findViewById(R.id.dbImageTribeBtn);
			dbVideoTribeBtn = (LinearLayout) findViewById(R.id.dbVideoTribeBtn);
			dbTribeBeGyBtn = (LinearLayout) findViewById(R.id.dbTribeBeGyBtn);
			dbTribeBeCommBtn = (LinearLayout) findViewById(R.id.dbTribeBeCommBtn);
			dbGyNumText = (TextView) findViewById(R.id.dbGyNumText);
			
			dbCommNumText = (TextView) findViewById(R.id.dbCommNumText);
			dbTextTribeNumText = (TextView) findViewById(R.id.dbTextTribeNumText);
			dbImageTribeNumText = (TextView) findViewById(R.id.dbImageTribeNumText);
			dbVideoTribeNumText = (TextView) findViewById(R.id.dbVideoTribeNumText);
			dbTribeBeGyNumText = (TextView) findViewById(R.id.dbTribeBeGyNumText);
			dbTribeBeCommNumText = (TextView) findViewById(R.id.dbTribeBeCommNumText);
			dbGyProgress = (ProgressBar) findViewById(R.id.dbGyProgress);
			dbCommProgress = (ProgressBar) findViewById(R.id.dbCommProgress);
			dbTextTribeProgress = (ProgressBar) findViewById(R.id.dbTextTribeProgress);
			dbImageTribeProgress = (ProgressBar) findViewById(R.id.dbImageTribeProgress);
			dbVideoTribeProgress = (ProgressBar) findViewById(R.id.dbVideoTribeProgress);
			dbTribeBeGyProgress = (ProgressBar) findViewById(R.id.dbTribeBeGyProgress);
			dbTribeBeCommProgress = (ProgressBar) findViewById(R.id.dbTribeBeCommProgress);
			
			signAddText = (TextView) findViewById(R.id.signAddText);
			videoAddText = (TextView) findViewById(R.id.videoAddText);
			gyAddText = (TextView) findViewById(R.id.gyAddText);
			commAddText = (TextView) findViewById(R.id.commAddText);
			sendTextAddText = (TextView) findViewById(R.id.sendTextAddText);
			sendImageAddText = (TextView) findViewById(R.id.sendImageAddText);
			sendVideoAddText = (TextView) findViewById(R.id.sendVideoAddText);
			beGyAddText = (TextView) findViewById(R.id.beGyAddText);
			beCommAddText = (TextView) findViewById(R.id.beCommAddText);
			
			// Order must match the other three lists below and the server's mission order: sign,
			// video, then the remaining seven actions.
			dbAddValueTexts.add(signAddText);
			dbAddValueTexts.add(videoAddText);
			dbAddValueTexts.add(gyAddText);
			dbAddValueTexts.add(commAddText);
			dbAddValueTexts.add(sendTextAddText);
			dbAddValueTexts.add(sendImageAddText);
			dbAddValueTexts.add(sendVideoAddText);
			dbAddValueTexts.add(beGyAddText);
			dbAddValueTexts.add(beCommAddText);
			
			dbNumTexts.add(signNumText);
			dbNumTexts.add(dbVideoNumText);
			dbNumTexts.add(dbGyNumText);
			dbNumTexts.add(dbCommNumText);
			dbNumTexts.add(dbTextTribeNumText);
			dbNumTexts.add(dbImageTribeNumText);
			dbNumTexts.add(dbVideoTribeNumText);
			dbNumTexts.add(dbTribeBeGyNumText);
			dbNumTexts.add(dbTribeBeCommNumText);
			
			dbActionBtns.add(dbSignBtn);
			dbActionBtns.add(dbVideoBtn);
			dbActionBtns.add(dbGyBtn);
			dbActionBtns.add(dbCommBtn);
			dbActionBtns.add(dbTextTribeBtn);
			dbActionBtns.add(dbImageTribeBtn);
			dbActionBtns.add(dbVideoTribeBtn);
			dbActionBtns.add(dbTribeBeGyBtn);
			dbActionBtns.add(dbTribeBeCommBtn);
			
			dbProgress.add(signProgress);
			dbProgress.add(dbVideoProgres);
			dbProgress.add(dbGyProgress);
			dbProgress.add(dbCommProgress);
			dbProgress.add(dbTextTribeProgress);
			dbProgress.add(dbImageTribeProgress);
			dbProgress.add(dbVideoTribeProgress);
			dbProgress.add(dbTribeBeGyProgress);
			dbProgress.add(dbTribeBeCommProgress);
			
			shareBtn = findViewById(R.id.shareBtn);
			gridView = (GridView) findViewById(R.id.gridView);
			signDayNumText = (TextView) findViewById(R.id.signDayNumText);
			signValueNumText = (TextView) findViewById(R.id.signValueNumText);

			gridView.setAdapter(signAdapter);
			
			// The tag is unboxed as an Integer, and it is first set by `showSign` once the actor
			// is loaded. The `actor != null` check therefore also guarantees the tag exists.
			fansBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if(UserHelper.isLogin(that, true)){
						if(actor != null){
							int type = (Integer) view.getTag();
							if(type == TYPE_FLLOW){
								followResponse.cIsCollectedRequest = true;
								ActorHttpManage.getInstance().applyIsFollow(actorId, 1,
										followResponse);
							}else if(type == TYPE_SIGN){
								showSignView();
							}else if(type == TYPE_MISSION){
								requestStartValue(true);
							}
						}
					}
				}
			});
			
			// Both close buttons only hide the mission panel; `requestStartValue(false)` sends no
			// request.
			View.OnClickListener closeClick = new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					requestStartValue(false);
				}
			};
			
			closeBtn.setOnClickListener(closeClick);
			dbFansBtn.setOnClickListener(closeClick);
			signCloseBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					signLayout.setVisibility(View.GONE);
				}
			});
			dbBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					requestStartValue(true);
				}
			});

			// The adapter keeps a reference to `lists`, so both fragments must already be added at
			// this point.
			pagerAdapter = new MessageFragmentPagerAdapter(
					getSupportFragmentManager(), lists);

			viewPager = (ViewPager) findViewById(R.id.viewPager);
			userMessageLayout = findViewById(R.id.userMessageLayout);
			userMessageLine = findViewById(R.id.userMessageLine);
			systemMessageLine = findViewById(R.id.systemMessageLine);
			systemMessageLayout = findViewById(R.id.systemMessageLayout);
			userMessageText = (TextView) findViewById(R.id.userMessageText);
			systemMessageText = (TextView) findViewById(R.id.systemMessageText);
			actorUpText = (TextView) findViewById(R.id.actorUpText);
			idolIconImage = (ImageView) findViewById(R.id.idolIconImage);
			idolParseLayout = (ViewGroup) findViewById(R.id.idolParseLayout);
			rankNumText = (TextView) findViewById(R.id.rankNumText);
			sendBtn = findViewById(R.id.sendBtn);
			sendBtn.setVisibility(View.GONE);

			systemMessageLayout.setOnClickListener(this);
			userMessageLayout.setOnClickListener(this);

			viewPager.setAdapter(pagerAdapter);

			// Keeps the tab header in step with swipes. The compose button is shown only on the
			// posts page.
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					changePager(position == 0 ? R.id.userMessageLayout
							: R.id.systemMessageLayout);
					if(position == 1){
						sendBtn.setVisibility(View.GONE);
					}else{
						sendBtn.setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				}

				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});
			// Posting needs a login, a loaded actor and an active follow; a non-follower just gets
			// a toast.
			sendBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(UserHelper.isLogin(that, true)){
						if(actor != null){
							if(actor.getIs_follow() == 0){
								showMsg("需要粉TA才能发帖哦");
							}else{
								goEditTribe();
							}
						}
					}
				}
			});
			// The share menu also offers follow toggling. Mode 1 is passed when followed and 2
			// otherwise, and the cancel callback's value picks the request: 1 unfollows and
			// anything else follows.
			shareBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					if(actor == null){
						return;
					}
					ShareMenu shareMenu = new ShareMenu(that);
					TtkShare ttkShare = new TtkShare();
					ttkShare.setTitle("剧迷乐园"+actor.getName()+"粉丝团");
					ttkShare.setContent("和小伙伴为爱豆打Call");
					ttkShare.setUrl("http://share.dramaapp.example/?c=share&a=star&id="+actorId);
					ttkShare.setImageUrl(actor.getPic());
					if(actor.getIs_follow() == 1){
						ttkShare.setIsShowCancel(1);
					}else{
						ttkShare.setIsShowCancel(2);
					}
					shareMenu.setTtkShare(ttkShare);
					shareMenu.setOnCancelListener(new ShareMenu.OnCancelListener() {
						
						@Override
						public void onCancel(int isCancel) {
							if(isCancel == 1){
								followResponse.cIsCollectedRequest = false;
								ActorHttpManage.getInstance().applyIsFollow(actorId, 0,
										followResponse);
							}else{
								followResponse.cIsCollectedRequest = true;
								ActorHttpManage.getInstance().applyIsFollow(actorId, 1,
										followResponse);
							}
						}
					});
					shareMenu.create();
					shareMenu.show();
				}
			});
			helpBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					goWeb("http://www.dramaapp.example/static/grade_intro/index.html");
				}
			});
			
			// The legacy buttons start hidden; `gotLookActor` later shows exactly one of them
			// through `updateFollowButtons`.
			cBtnDidIt.setVisibility(View.GONE);
			cBtnDidIt.setOnClickListener(this);
			cBtnCollect.setVisibility(View.GONE);
			cBtnCollect.setOnClickListener(this);

			// The posts fragment is initialised before the actor request, since `requestInfo`'s
			// callback hands it the actor name and object.
			tribeFragment.init();

			requestInfo();
		}
	}
	
	
	/**
	 * Shows the sign panel at once and then fills it from the server. It automatically signs the
	 * first entry whose `is_sign` is 0; for flags [1,1,0,0], `sign(2)` runs. If every entry is
	 * signed, no sign request is sent.
	 */
	private void showSignView(){
		signLayout.setVisibility(View.VISIBLE);
		ActorHttpManage.getInstance().signDesc(actorId, new AbstractHttpRepsonse() {
			
			@Override
			public void onSucces(Object response, boolean isCache) {
				ActorInfoData actorInfoData = (ActorInfoData) response;
				if(actorInfoData.getS() == 1){
					signDayNumText.setText(String.valueOf(actorInfoData.getD().getSign_num()));
					signValueNumText.setText("+"+String.valueOf(actorInfoData.getD().getToday_value()));
					signLists.clear();
					signLists.addAll(actorInfoData.getD().getSign_desc());
					signAdapter.notifyDataSetChanged();
					for (int i = 0; i < signLists.size(); i++) {
						if(signLists.get(i).getIs_sign() == 0){
							sign(i);
							break;
						}
					}
				}else{
					showMsg(actorInfoData.getErr_str());
				}
			}
		});
	}
	
	/**
	 * Sends a type 1 star-value action with the actor id in both id slots, then refreshes the sign
	 * panel. The refresh runs independently of the level-up branch below.
	 */
	private void sign(int position){
		ActorHttpManage.getInstance().addStarValue(1, actorId, actorId, new AbstractHttpRepsonse() {
			
			@Override
			public void onSucces(Object response, boolean isCache) {
				AddStarValueData addStarValueData = (AddStarValueData) response;
				if(addStarValueData.getS() == 1){
					ActorHttpManage.getInstance().signDesc(actorId, new AbstractHttpRepsonse() {
						
						@Override
						public void onSucces(Object response, boolean isCache) {
							ActorInfoData actorInfoData = (ActorInfoData) response;
							if(actorInfoData.getS() == 1){
								signDayNumText.setText(String.valueOf(actorInfoData.getD().getSign_num()));
								signValueNumText.setText("+"+String.valueOf(actorInfoData.getD().getToday_value()));
								signLists.clear();
								signLists.addAll(actorInfoData.getD().getSign_desc());
								signAdapter.notifyDataSetChanged();
							}else{
								showMsg(actorInfoData.getErr_str());
							}
						}
					});
					// A positive `is_up` is passed as the new level to a type 2 dialog. Otherwise
					// the actor info is re-fetched so `showSign` moves the fan button past the
					// sign-in state.
					if(addStarValueData.getD().getIs_up()>0){
						new FansDialog.Builder(that).setType(2)
						.setpLookActor(actor)
						.setOnDaBangListener(new FansDialog.Builder.OnDaBangListener() {

									@Override
									public void onDaBang() {
										requestStartValue(true);
									}
								}).setLevle(addStarValueData.getD().getIs_up()).create().show();
					}else{
						showMsg("签到成功");
						ActorHttpManage.getInstance().fetchActorInfo(actorId, new OnHttpResponseListener() {
							
							@Override
							public void onSucces(Object response, boolean isCache) {
								PActorInfo data = (PActorInfo) response;
								if(data.getS() == 1){
									actor = data.getD().getMeta();
									gotLookActor(actor);
								}
							}
							
							@Override
							public void onError(String error) {
								
							}
							
							@Override
							public void onNetDisconnect() {
								
							}
						});
					}
				}else{
					showMsg(addStarValueData.getErr_str());
				}
			}
		});
	}
	
	/**
	 * Loads the actor and its movie list. The result is rendered, then passed to both fragments;
	 * errors and disconnects are ignored silently.
	 */
	private void requestInfo(){
		ActorHttpManage.getInstance().fetchActorInfo(actorId,
				new OnHttpResponseListener() {

					@Override
					public void onSucces(Object response, boolean isCache) {
						PActorInfo data = (PActorInfo) response;
						if (data.getS() == 1) {
							actor = data.getD().getMeta();
							gotLookActor(actor);
							// The id is written after rendering, but `gotLookActor`'s like handler
							// captures the same object and reads its id only on click, so it sees
							// this value. `goEditTribe` also reads it.
							actor.setId(actorId);
							tribeFragment
									.setActorName(actor.getName());
							tribeFragment.setActor(actor);
							actorMovieFragment.setLists(data.getD().getData(),
									actor);
							// Runs on every successful fetch, including the re-fetch after a login
							// event, so the panel can reopen.
							if(isShowMission == 1){
								requestStartValue(true);
							}
						}else{
							showMsg(data.getErr_str());
						}
					}


					@Override
					public void onError(String error) {

					}

					@Override
					public void onNetDisconnect() {

					}
				});
	}
	
	/**
	 * `true` shows the panel immediately and fills it when the star-value reply arrives; `false`
	 * only hides it.
	 */
	private void requestStartValue(boolean isShow){
		if(isShow){
			missionLayout.setVisibility(View.VISIBLE);
			ActorHttpManage.getInstance().getStarValueDesc(actorId,
					new AbstractHttpRepsonse() {
						@Override
						public void onSucces(Object response, boolean isCache) {
							StartValueData startValueData = (StartValueData) response;
							if (startValueData.getS() == 1) {
								// Followers see their level progress; non-followers see the
								// star-value intro with the vote label instead.
								if(startValueData.getD().getIs_follow() == 1){
									levelLayout.setVisibility(View.VISIBLE);
									startLayout.setVisibility(View.GONE);
									dbStartName.setVisibility(View.INVISIBLE);
								}else{
									dbStartName.setVisibility(View.VISIBLE);
									levelLayout.setVisibility(View.GONE);
									startLayout.setVisibility(View.VISIBLE);
								}
								// Grades are 1-based, while the icon array is 0-based: grade 1
								// uses `levelIcons[0]`.
								curLevelImage.setImageResource(TribeViewHolder.levelIcons[startValueData.getD().getCurr_grade()-1]);
								nextLevelImage.setImageResource(TribeViewHolder.levelIcons[startValueData.getD().getNext_grade()-1]);
								// The bar shows how much of the current level is earned: up_value
								// 100 with next_value 30 gives progress 70 of 100.
								curProgress.setMax(startValueData.getD().getUp_value());
								curProgress.setProgress(startValueData.getD().getUp_value() - startValueData.getD().getNext_value());
								curValueText.setText("LV"+startValueData.getD().getCurr_grade()+"已获取"+startValueData.getD().getCurr_value()+"个星心值");
								todayValueText.setText(String.valueOf(startValueData.getD().getToday_starValue()));
								nextUpText.setText("距升级还差"+startValueData.getD().getNext_value()+"星心值");
								
								// Bounded by both sizes: extra server rows are ignored, and rows
								// with no server entry keep their previous state.
								for (int i = 0; i < startValueData.getD().getStarValue_desc().size() && i < dbActionBtns.size(); i++) {
									StartValueData.StarValueInfo starValueInfo = (StartValueData.StarValueInfo) startValueData.getD().getStarValue_desc().get(i);
									dbAddValueTexts.get(i).setText("星心值+"+starValueInfo.getValue());
									dbProgress.get(i).setMax(starValueInfo.getTotalNum());
									dbProgress.get(i).setProgress(starValueInfo.getNum());
									dbNumTexts.get(i).setText("完成"+starValueInfo.getNum()+"/"+starValueInfo.getTotalNum());
									// A row is disabled when its task is finished or when the user
									// does not follow the actor.
									if(starValueInfo.getIsFinish() == 1 || startValueData.getD().getIs_follow() == 0){
										dbActionBtns.get(i).setEnabled(false);
										dbActionBtns.get(i).setBackgroundResource(R.drawable.actor_btn_bg_false);
										// Assumes each action row's first child is its TextView
										// label.
										TextView textView = (TextView) dbActionBtns.get(i).getChildAt(0);
										textView.setTextColor(getResources().getColor(R.color.btn_disenable_color));
									}else{
										dbActionBtns.get(i).setEnabled(true);
										dbActionBtns.get(i).setBackgroundResource(R.drawable.actor_btn_bg);
										TextView textView = (TextView) dbActionBtns.get(i).getChildAt(0);
										textView.setTextColor(getResources().getColor(R.color.home_tab_selected));
									}
									
									// The server's task type is stored as the tag and read back by
									// the shared click handler: 1 opens sign-in, 2 shows movies, 3
									// and 4 show posts, and any other type opens the post editor.
									dbActionBtns.get(i).setTag(starValueInfo.getType());
									dbActionBtns.get(i).setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View view) {
											missionLayout.setVisibility(View.GONE);
											int type = (Integer) view.getTag();
											switch (type) {
											case 1://签到
												showSignView();
												break;
											case 2://看视频
												viewPager.setCurrentItem(1);
												break;
											case 3:
											case 4:
												viewPager.setCurrentItem(0);
												break;
											default:
												goEditTribe();
												break;
											}
										}
									});
								}
							}
						}
					});
		}else{
			missionLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Requires a loaded `actor`. Opens the post editor with the actor's id and name and type 2;
	 * the result comes back to `onActivityResult` with `EDIT_REQUEST_CODE`.
	 */
	private void goEditTribe(){
		Intent intent = new Intent(that,
				EditTribeActivity.class);
		intent.putExtra("extraMovieId",
				actor.getId());
		intent.putExtra(
				"extraMovieName",
				actor.getName());
		intent.putExtra("extraType", 2);
		startActivityForResult(intent, EDIT_REQUEST_CODE);
	}

	PLookActor actor;

	/**
	 * Fills the header from the actor, starts the avatar load and replaces the like handler on
	 * every call. `showSign` reads the `actor` field, so callers set that field first.
	 */
	private void gotLookActor(final PLookActor lookActor) {
		cBtnDidIt.setVisibility(View.GONE);
		cBtnCollect.setVisibility(View.GONE);
		cTextName.setText(lookActor.getName());
		startNumText.setText("" + lookActor.getUp());
		rankNumText.setText("NO." + lookActor.getSort());
		// A like count of 0 hides the count text rather than showing 0.
		if (lookActor.getUp() == 0) {
			actorUpText.setVisibility(View.GONE);
		} else {
			actorUpText.setVisibility(View.VISIBLE);
			actorUpText.setText(FindFragment.initNum(lookActor.getUp()));
		}
		showSign();
		ImageLoader.getInstance().displayImage(lookActor.getPic(), cImgActor,
				cRoundedImageOptions, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String s, View view) {
					}

					@Override
					public void onLoadingFailed(String s, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String s, View view,
							Bitmap bitmap) {
						// The loaded avatar is used twice: blurred as the page background and
						// unblurred in the star panel header.
						Bitmap blurImg = BlurTool.blurImageAmeliorate(bitmap);
						cImgActorBg.setImageBitmap(blurImg);
						startHeadImage.setImageBitmap(bitmap);
					}

					@Override
					public void onLoadingCancelled(String s, View view) {
					}
				});
		updateFollowButtons(lookActor.isCollect());
		idolParseLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (UserHelper.isLogin(that, true)) {
					// The like is sent for the captured actor's id. On success, a floating "+1"
					// view is centred in the like area, the local count is bumped and the icon and
					// count turn to the selected style.
					MovieManage.getInstance().idolParse(lookActor.getId(),
							new AbstractHttpRepsonse() {

								@Override
								public void onSucces(Object response,
										boolean isCache) {
									BaseEntity baseEntity = (BaseEntity) response;
									if (baseEntity.getS() == 1) {
										ActorParseTextView actorParseTextView = new ActorParseTextView(
												that);
										actorParseTextView.setText("+1");
										actorParseTextView
												.setTextColor(getResources()
														.getColor(
																R.color.home_tab_selected));

										RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
												RelativeLayout.LayoutParams.WRAP_CONTENT,
												RelativeLayout.LayoutParams.WRAP_CONTENT);
										rl.addRule(RelativeLayout.CENTER_HORIZONTAL);
										idolParseLayout.addView(
												actorParseTextView, rl);

										// drop the "+1" views whose animation has finished
										for (int i = 0; i < idolParseLayout
												.getChildCount(); i++) {
											if (idolParseLayout.getChildAt(i)
													.getVisibility() == View.GONE) {
												idolParseLayout
														.removeView(idolParseLayout
																.getChildAt(i));
												// Stepping back compensates for the shift after
												// removal: with children [gone A, B], A is removed
												// at 0, i returns to -1, and the next pass checks B
												// at 0.
												i--;
											}
										}

										actorParseTextView.show();
										// Only the local count changes; no re-fetch follows a
										// like.
										lookActor.setUp(lookActor.getUp() + 1);
										actorUpText.setVisibility(View.VISIBLE);
										actorUpText.setText(FindFragment
												.initNum(lookActor.getUp()));
										idolIconImage
												.setImageResource(R.drawable.idol_parse_icon_true);
										actorUpText
												.setTextColor(getResources()
														.getColor(
																R.color.home_tab_selected));
									} else {
										showMsg(baseEntity.getErr_str());
									}
								}
							});
				}
			}
		});
	}

	/**
	 * Chooses the fan button action from the actor's state. Not followed gives follow; followed
	 * but unsigned gives sign-in; signed with unfinished tasks gives mission with the count;
	 * otherwise it shows completed. Requires `actor` to be non-null.
	 */
	private void showSign() {
		dbStartName.setText("为" + actor.getName() + "打榜");
		if (actor.getIs_follow() == 1) {
			idolIconImage.setImageResource(R.drawable.idol_parse_icon_true);
			fllowImage.setVisibility(View.GONE);
			if(actor.getIs_sign() == 1){
				if(actor.getStarValue_notFinish_num()>0){
					fansBtn.setTag(TYPE_MISSION);
					fllowText.setText(actor.getStarValue_notFinish_num()+"个任务未完成");
				}else{
					fansBtn.setTag(TYPE_COMPLITE);
					fllowText.setText("今日守护任务完成");
				}
			}else{
				fansBtn.setTag(TYPE_SIGN);
				fllowText.setText("签到");
			}
		} else {
			fansBtn.setTag(TYPE_FLLOW);
			idolIconImage.setImageResource(R.drawable.idol_parse_icon_white);
			actorUpText.setTextColor(getResources().getColor(R.color.white));
			fllowImage.setVisibility(View.VISIBLE);
			fllowText.setText("粉TA");
		}
	}

	/**
	 * Only the two legacy follow buttons are toggled; the fan button and the share menu can still
	 * send requests.
	 */
	private void setFollowButtonsEnable(boolean enable) {
		cBtnDidIt.setEnabled(enable);
		cBtnCollect.setEnabled(enable);
	}

	/**
	 * Shows exactly one of the two legacy buttons: the unfollow one when followed, the follow one
	 * otherwise.
	 */
	private void updateFollowButtons(boolean isCollected) {
		if (isCollected) {
			cBtnDidIt.setVisibility(View.VISIBLE);
			cBtnCollect.setVisibility(View.GONE);
		} else {
			cBtnCollect.setVisibility(View.VISIBLE);
			cBtnDidIt.setVisibility(View.GONE);
		}
	}

	/**
	 * The followed-state button sends an unfollow (0) and the other sends a follow (1), each
	 * setting the shared direction flag first. Both tab headers go through `changePager`.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_did_it: {
			followResponse.cIsCollectedRequest = false;
			ActorHttpManage.getInstance().applyIsFollow(actorId, 0,
					followResponse);
			break;
		}

		case R.id.btn_collect: {
			followResponse.cIsCollectedRequest = true;
			ActorHttpManage.getInstance().applyIsFollow(actorId, 1,
					followResponse);
			break;
		}

		case R.id.systemMessageLayout:
		case R.id.userMessageLayout:
			changePager(v.getId());
			break;
		default:
			break;
		}
	}

	/**
	 * Serves the fragments from the shared list by position; titles are empty because the page
	 * draws its own tab headers.
	 */
	public class MessageFragmentPagerAdapter extends FragmentPagerAdapter {
		ArrayList<? extends Fragment> list;

		public MessageFragmentPagerAdapter(FragmentManager fm,
				ArrayList<? extends Fragment> list) {
			super(fm);
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Fragment getItem(int arg0) {
			return list.get(arg0);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return "";
		}
	}

	View userMessageLine;
	View systemMessageLine;
	TextView toastTitleText;
	/**
	 * Copied from `EXTRA_SHOW_MISSION` in `initialize`; only the value 1 has an effect.
	 */
	int isShowMission = 0;

	/**
	 * Resets both tabs to the plain colour with hidden underlines, then highlights the chosen one
	 * and moves the pager. The user tab maps to page 0 and any other id to page 1.
	 */
	private void changePager(int id) {
		userMessageText.setTextColor(getResources().getColor(
				R.color.text_deep_content));
		userMessageLine.setVisibility(View.INVISIBLE);
		systemMessageText.setTextColor(getResources().getColor(
				R.color.text_deep_content));
		systemMessageLine.setVisibility(View.INVISIBLE);
		if (id == R.id.userMessageLayout) {
			userMessageText.setTextColor(getResources().getColor(
					R.color.home_tab_selected));
			userMessageLine.setVisibility(View.VISIBLE);
			viewPager.setCurrentItem(0);
		} else {
			systemMessageText.setTextColor(getResources().getColor(
					R.color.home_tab_selected));
			systemMessageLine.setVisibility(View.VISIBLE);
			viewPager.setCurrentItem(1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is forwarded to the posts fragment first, whatever its request code.
		if (tribeFragment != null) {
			tribeFragment.onActivityResult(requestCode, resultCode, data);
		}
		// A successful edit returns a `SendTribeData` under "SuccData". With `is_up` 0, a toast
		// reports the points: post types 0, 1 and 2 get a labelled prefix, and any other type gets
		// an empty prefix. A nonzero `is_up` shows the type 2 level dialog with that level and an
		// empty action, provided the actor is loaded.
		if (requestCode == EDIT_REQUEST_CODE && resultCode == RESULT_OK) {
			SendTribeData sendTribeData = (SendTribeData) data
					.getSerializableExtra("SuccData");
			if (sendTribeData.getD().getIs_up() == 0) {
				if (sendTribeData.getD().getIsAddStarValue() > 0) {
					String typeText = "";
					if(sendTribeData.getD().getType() == 0){
						typeText = "发文字帖";
					}else if(sendTribeData.getD().getType() == 1){
						typeText = "发图片贴";
					}else if(sendTribeData.getD().getType() == 2){
						typeText = "发视频贴";
					}
					showMsg(typeText+"，星心值+"
							+ sendTribeData.getD().getIsAddStarValue());
				} else {
					if(sendTribeData.getD().getPublish_post() == 1){
						showMsg("成功发布剧评，软妹值+10");
					}else{
						showMsg("成功发布剧评");
					}
				}
			} else {
				if(actor != null){
					new FansDialog.Builder(that).setType(2)
							.setpLookActor(actor)
							.setOnDaBangListener(new FansDialog.Builder.OnDaBangListener() {

										@Override
										public void onDaBang() {
										}
									}).setLevle(sendTribeData.getD().getIs_up())
							.create().show();
				}
			}
		}
	}

}
