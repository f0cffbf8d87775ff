/*
 * Shows one news item's detail screen: the item arrives as a serialized NewInfo in the
 * NEWS_VIDEO_ID extra, and a header view above the comment list shows its title, text, counts and
 * up to six recommended items, while a video view plays its source. initView starts two requests:
 * requestEmit fetches the full detail, replaces newInfo, rebuilds the recommendations, starts the
 * video lookup and refreshes the header. requestComment loads comments five at a time, using the
 * id of the last loaded comment as the cursor. A comment posted through TribeCommentUtil is put at
 * the top of the same list the adapter shows, and the comment count on newInfo is raised locally.
 */
package com.briterex.hanju.ttkvod.news;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.briterex.hanju.R;
import com.briterex.hanju.comfig.HanJuVodConfig;
import com.briterex.hanju.entity.AddComment;
import com.briterex.hanju.entity.MovieInfo;
import com.briterex.hanju.entity.MoviePlayData;
import com.briterex.hanju.entity.NewInfo;
import com.briterex.hanju.entity.NewsInfoData;
import com.briterex.hanju.entity.TribeCommentData;
import com.briterex.hanju.entity.VideoInfo;
import com.briterex.hanju.http.AbstractHttpRepsonse;
import com.briterex.hanju.http.CommentManage;
import com.briterex.hanju.http.NewsHttpManage;
import com.briterex.hanju.http.OnHttpResponseListener;
import com.briterex.hanju.http.UserHttpManager;
import com.briterex.hanju.tools.OnTTKItemClickListener;
import com.briterex.hanju.tools.ShareMenu;
import com.briterex.hanju.tools.TtkShare;
import com.briterex.hanju.tools.UserHelper;
import com.briterex.hanju.ttkvod.BaseActivity;
import com.briterex.hanju.ttkvod.home.FindFragment;
import com.briterex.hanju.ttkvod.info.RequestPlayUtil;
import com.briterex.hanju.ttkvod.music.MusicSendMessageManage;
import com.briterex.hanju.ttkvod.mv.DiuVideoView2;
import com.briterex.hanju.ttkvod.mv.MP;
import com.briterex.hanju.ttkvod.mv.OnPlayStart;
import com.briterex.hanju.ttkvod.mv.OnShareVideo;
import com.briterex.hanju.ttkvod.tribe.TribeCommentAdapter;
import com.briterex.hanju.ttkvod.tribe.TribeCommentInfo;
import com.briterex.hanju.ttkvod.tribe.TribeCommentUtil;
import com.briterex.hanju.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity - 资讯详情
 */
public class NewsInfoActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Intent extra key under which callers put the serialized NewInfo to show; initialize reads it
	 * back.
	 */
	public static final String NEWS_VIDEO_ID = "newsVideoId";

	ImageLoader imageLoader;
	DisplayImageOptions options;

	View headView, recommendParentLayout, moreVideoText;

	LinearLayout videoListLayout;
	TextView titleText, descText, playNumText, newsCommNum, commentText;
	ImageView userHead;
	View shareBtn, commBtnLayout;

	RefreshListView listView;
	View downFinishLayout;
	View emptyView;
	DiuVideoView2 cVideoView;
	TribeCommentUtil tribeCommentUtil;

	NewInfo newInfo;

	/**
	 * Comments shown by the adapter; the paging cursor in requestComment and the item click
	 * handler both read from this same list.
	 */
	List<TribeCommentInfo> lists;
	TribeCommentAdapter adapter;
	ListView recommendList;
	/**
	 * Recommended items from the last detail response; they back the "more" popup list and are
	 * passed again to initVideo from onActivityResult.
	 */
	List<NewInfo> newInfos = new ArrayList<NewInfo>();
	/**
	 * Paging cursor sent with the comment request: 0 asks for the first page, otherwise it holds
	 * the id of the last comment already in lists.
	 */
	int commentId = 0;
	int id;
	/**
	 * Set to 1 once a load-more starts; while it is 1, every comment response, success or failure,
	 * ends the list's load-more state.
	 */
	int flag;
	/**
	 * Guards setUpVideo so the video view is configured at most once, until onActivityResult
	 * clears it.
	 */
	boolean cVideoViewSetup;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_news_info;
	}

	@Override
	protected void initialize() {
		newInfo = (NewInfo) getIntent().getSerializableExtra(NEWS_VIDEO_ID);
		imageLoader = ImageLoader.getInstance();
		options = application.imageOption(0);
		lists = new ArrayList<TribeCommentInfo>();
		adapter = new TribeCommentAdapter(this, lists);
		// Callback after a comment is posted: it raises the count on newInfo, redraws the header
		// so the count shows, and inserts the new comment at index 0 so it appears first.
		tribeCommentUtil = new TribeCommentUtil(that,
				new TribeCommentUtil.OnCommentCallBack() {

					@Override
					public void onComment(TribeCommentInfo tribeCommentInfo,
							AddComment addComment) {
						newInfo.setComment_num(newInfo.getComment_num() + 1);
						showHead();
						lists.add(0, tribeCommentInfo);
						adapter.notifyDataSetChanged();
						if (lists.size() == 0) {
							emptyView.setVisibility(View.VISIBLE);
						} else {
							emptyView.setVisibility(View.GONE);
						}
					}
				});
	}

	@Override
	protected void initView() {
		// Without the extra there is nothing to show, so the activity reports the error and closes
		// before any view is looked up.
		if (newInfo == null) {
			showMsg("参数错误");
			finish();
		} else {
			id = newInfo.getId();
			downFinishLayout = findViewById(R.id.downFinishLayout);
			listView = (RefreshListView) findViewById(R.id.listView);
			cVideoView = (DiuVideoView2) findViewById(R.id.diu_video_view);

			recommendList = (ListView) findViewById(R.id.recommendList);
			recommendParentLayout = findViewById(R.id.recommendParentLayout);
			recommendParentLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					recommendParentLayout.setVisibility(View.GONE);
				}
			});

			// The header must be inflated first, because moreVideoText, commBtnLayout, shareBtn
			// and emptyView all live inside it and are used below.
			initHeadView();
			listView.removeHeaderView();
			listView.setDividerHeight(1);
			listView.addHeaderView(headView);
			listView.setAdapter(adapter);
			
			// The popup adapter is built from newInfos at tap time, so it shows whatever the
			// latest detail response put there.
			moreVideoText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					recommendParentLayout.setVisibility(View.VISIBLE);
					NewsListAdapter newsListAdapter = new NewsListAdapter(that,
							newInfos);
					recommendList.setAdapter(newsListAdapter);
					recommendList.setDividerHeight(0);
				}
			});

			// Pull-to-refresh does nothing; only loading more at the bottom asks for another page
			// of comments.
			listView.setonRefreshListener(new RefreshListView.OnRefreshListener() {

				public void onRefresh() {
				}

				@Override
				public void onLeadMore() {
					flag = 1;
					requestComment();
				}
			});

			listView.setOnItemClickListener(new OnTTKItemClickListener() {
				@Override
				public void OnTTKItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					try {
						// Position 0 is the header view, so one is subtracted to get the comment
						// index; any exception from the lookup or the send is dropped, and the tap
						// then does nothing.
						tribeCommentUtil.sendComment(lists.get(position - 1));
					} catch (Exception e) {
					}
				}
			});
			commBtnLayout.setOnClickListener(this);
			shareBtn.setOnClickListener(this);
			findViewById(R.id.commentBtn).setOnClickListener(this);
			// Both requests start together; requestComment uses the id from the intent's item,
			// since requestEmit may not have replied yet.
			requestEmit();
			requestComment();
		}
	}

	public void createItemNews( List<NewInfo> lists) {
		// A null or empty list leaves the previous rows in place; otherwise the old rows are
		// removed and at most six new ones are inflated, so ten recommendations give six rows.
		if (lists != null && lists.size() != 0) {
			videoListLayout.removeAllViews();
			for (int i = 0; i < Math.min(lists.size(), 6); i++) {
				View view = getLayoutView(R.layout.item_recomm_news);
				InfoNewsViewHolder infoNewsViewHolder = new InfoNewsViewHolder(
						that, view);
				infoNewsViewHolder.setData(lists.get(i));
				videoListLayout.addView(view);
			}
		}
	}

	/**
	 * 详情
	 */
	private void requestEmit() {
		NewsHttpManage.getInstance().getNewInfo(newInfo.getId(),
				new AbstractHttpRepsonse() {

					@Override
					public void onSucces(Object t, boolean forService) {
						NewsInfoData newsInfoData = (NewsInfoData) t;
						// Only s equal to 1 counts as success; any other value shows the server's
						// error string, and a missing d body is ignored without a message.
						if (newsInfoData.getS() != 1) {
							showMsg(newsInfoData.getErr_str());
						} else {
							if (newsInfoData.getD() == null) {
								return;
							}
							// The server's copy of the item replaces the one from the intent, so
							// later header, share and video calls use its fields.
							newInfo = newsInfoData.getD().getInfo();
							createItemNews(
									newsInfoData.getD().getRecomment());
							initVideo(newsInfoData.getD().getRecomment());
							showHead();
							// newInfos keeps its own copy of the recommendations and is cleared
							// first, so repeated responses don't stack duplicates.
							newInfos.clear();
							if (newsInfoData.getD().getRecomment() != null) {
								newInfos.addAll(newsInfoData.getD().getRecomment());
							}
						}
					}
				});
	}

	/**
	 * 获取评论
	 */
	public void requestComment() {
		if (newInfo != null) {
			// Cursor example: with three comments loaded, commentId becomes the id of the third,
			// and the request asks for up to five comments after it.
			if (lists.size() > 0) {
				commentId = lists.get(lists.size() - 1).getId();
			}
			CommentManage.getInstance().tribeCommentList(commentId,
					newInfo.getId(), 5,
					new OnHttpResponseListener() {

						@Override
						public void onSucces(Object response,
								boolean isCache) {
							// A response for the first page (cursor 0) replaces everything already
							// in lists.
							if (commentId == 0) {
								lists.clear();
							}
							if (flag == 1) {
								listView.onLeadMoreComplete();
							}
							TribeCommentData tribeCommentData = (TribeCommentData) response;
							if (tribeCommentData.getS() != 1) {
								showMsg(tribeCommentData.getErr_str());
							} else {
								// A missing body or data list removes the footer, and the empty
								// view is shown only when no comment has loaded at all.
								if (tribeCommentData.getD() == null
										|| tribeCommentData.getD().getData() == null) {
									listView.removeFooterView();
									if (lists.size() == 0) {
										emptyView.setVisibility(View.VISIBLE);
									} else {
										emptyView.setVisibility(View.GONE);
									}
								} else {
									lists.addAll(tribeCommentData.getD()
											.getData());
									adapter.notifyDataSetChanged();
									if (lists.size() == 0) {
										emptyView.setVisibility(View.VISIBLE);
									} else {
										emptyView.setVisibility(View.GONE);
									}
								}
							}
						}

						@Override
						public void onNetDisconnect() {
							if (flag == 1) {
								listView.onLeadMoreComplete();
							}
							showMsg("网络异常");
						}

						@Override
						public void onError(String error) {
							if (flag == 1) {
								listView.onLeadMoreComplete();
							}
							showMsg(error);
						}
					});
		}
	}

	public void initHeadView() {
		// The fields filled here are used by showHead, onClick and the listeners set up in
		// initView, so this must run before them.
		headView = getLayoutView(R.layout.news_info_head_view);
		titleText = (TextView) headView.findViewById(R.id.titleText);
		videoListLayout = (LinearLayout) headView
				.findViewById(R.id.videoListLayout);
		shareBtn = headView.findViewById(R.id.shareBtn);
		descText = (TextView) headView.findViewById(R.id.descText);

		commBtnLayout = headView.findViewById(R.id.commBtnLayout);

		playNumText = (TextView) headView.findViewById(R.id.playNumText);
		newsCommNum = (TextView) headView.findViewById(R.id.newsCommNum);
		commentText = (TextView) headView.findViewById(R.id.commentText);
		emptyView = headView.findViewById(R.id.emptyView);
		userHead = (ImageView) headView.findViewById(R.id.userHead);
		moreVideoText = headView.findViewById(R.id.moreVideoText);
		// Runs at once with the intent's item; requestEmit and the comment callback call showHead
		// again to refresh it.
		showHead();
	}

	public void showHead() {
		// The view count is formatted by FindFragment.initNum, and the comment count appears
		// twice: once by the button and once above the list.
		if (newInfo != null) {
			titleText.setText(newInfo.getTitle());
			descText.setText(newInfo.getContent());
			playNumText.setText(FindFragment.initNum(newInfo.getView_num())
					+ "播放");
			newsCommNum.setText(newInfo.getComment_num() + "评论");
			commentText.setText(newInfo.getComment_num() + "条评论");

			// The current account's avatar is loaded into userHead only when logged in; otherwise
			// the view keeps what the layout gives it.
			if (UserHelper.isLogin(that, false)) {
				ImageLoader.getInstance().displayImage(
						HanJuVodConfig.getLoginAccount().getAvatar(), userHead,
						application.disPlayOption());
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shareBtn:
			showShare();
			break;
		case R.id.commentBtn:
		case R.id.commBtnLayout:
			// Posting needs a login; isLogin is called with true here, unlike the call in
			// showHead.
			if (UserHelper.isLogin(that, true)) {
				tribeCommentUtil.sendComment(newInfo.getId(), 0, 3);
			}
			break;
		case R.id.mvCommBtn:
			// With no comments loaded this opens the comment composer like commentBtn; otherwise
			// it scrolls so row 1, the first comment under the header, is at the top.
			if (lists.size() == 0) {
				if (UserHelper.isLogin(that, true)) {
					tribeCommentUtil.sendComment(newInfo.getId(), 0, 3);
				}
			} else {
				listView.setSelectionFromTop(1, 0);
			}
			break;
		default:
			break;
		}
	}

	public void showShare() {
		if (newInfo != null) {
			ShareMenu shareMenu = new ShareMenu(that);

			TtkShare ttkShare = new TtkShare();
			ttkShare.setTitle(newInfo.getTitle());
			ttkShare.setContent(newInfo.getContent());
			ttkShare.setImageUrl(newInfo.getPoster());
			// The share link is the configured news share prefix with the item id appended.
			ttkShare.setUrl(HanJuVodConfig.getDynamicConfig().getShare()
					.getNews() + newInfo.getId());
			ttkShare.setTarget_type(5);
			ttkShare.setSourceId(newInfo.getId());
			ttkShare.setTarget_name("资讯");
			shareMenu.setTtkShare(ttkShare);

			shareMenu.create();
			shareMenu.show();
		}
	}

	public void initVideo( final List<? extends Object> lists) {
		if (newInfo != null) {
			// The play request is built from newInfo's source fields as episode 1; RequestPlayUtil
			// resolves it and hands the result back through onSend.
			MoviePlayData.PlayData playData = new MoviePlayData.PlayData();
			playData.setId(newInfo.getId());
			playData.setNum(1);
			playData.setPdid(newInfo.getPdid());
			playData.setSource(newInfo.getSource());
			playData.setPlay_data(newInfo.getPlay_data());
			MovieInfo movieInfo = new MovieInfo();
			movieInfo.setId(newInfo.getId());
			movieInfo.setName(newInfo.getTitle());
			new RequestPlayUtil(that, movieInfo, new RequestPlayUtil.OnSendSource() {

				@Override
				public void onStartLoad() {
				}

				@Override
				public void onError() {
				}

				@Override
				public void onCache(boolean cache) {
				}

				@Override
				public void onSend(Intent intent) {
					String[] paths = intent.getStringArrayExtra("extra_video_paths");
					// Only the first resolved path is used; a missing or empty array leaves the
					// video view untouched.
					if (paths != null && paths.length != 0) {
						MusicSendMessageManage.sendStop();
						VideoInfo videoInfo = new VideoInfo();
						videoInfo.setPoster(newInfo.getPoster());
						videoInfo.setSource_url(paths[0]);
						videoInfo.setTitle(newInfo.getTitle());
						setUpVideo(null, videoInfo, lists);
					}
				}

				@Override
				public void onLoadUrl() {
				}

			}).retryPlaySource(playData, null, 1);
		}
	}

	private void setUpVideo(String[] playUrl, VideoInfo videoInfo, final List<? extends Object> lists) {
		// Only the first call configures and starts the player; later calls do nothing until the
		// flag is cleared. initVideo passes null for playUrl, so the URL comes from videoInfo.
		if (!cVideoViewSetup) {
			cVideoViewSetup = true;
			cVideoView.setLists(lists);
			cVideoView.setCoverLoader(imageLoader, options, videoInfo.getPoster());
			cVideoView.restore();
			if (playUrl == null)
				cVideoView.setVideoPathNoPrepare(videoInfo.getSource_url());
			else
				cVideoView.setVideoPathNoPrepare(playUrl);
			cVideoView.setVideoInfo(videoInfo);
			cVideoView.setOnShareVideo(new OnShareVideo() {

				@Override
				public void onShare(VideoInfo videoInfo) {
				}
			});
			cVideoView.setOnPlayStart(new OnPlayStart() {

				@Override
				public void onStart(long playTime, VideoInfo videoInfo) {
					// Each play start reports an integral entry for this item, with its title
					// wrapped in 《》.
					UserHttpManager.getInstance().addIntegral(1, newInfo.getId(), 5, "《" + newInfo.getTitle() + "》");
				}
			});
			cVideoView.setIsLoop(false);
			cVideoView.setMediaPlayer(MP.Ijk);
			cVideoView.playStart();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only this request and result code pair, carrying a playIndex other than -1, clears the
		// guard flag so initVideo can configure the player again with the recommended list.
		if (requestCode == 1144 && resultCode == 322 && data != null) {
			int playIndex = data.getIntExtra("playIndex", -1);
			if (playIndex != -1) {
				debugError("getContext  playIndex = " + playIndex);
				cVideoViewSetup = false;
				initVideo(newInfos);
			}
		}
	}
}
