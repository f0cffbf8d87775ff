/*
 * Shows one post with its comment list and lets the user stamp, report, reward and comment on it.
 * The post arrives either as a serialized TribeInfo in the intent or as an id that is fetched;
 * initialize reads the extras and builds the adapter, the comment helper and the image provider,
 * and initView then wires the views and starts requestEmit and requestComment. The header is built
 * and refilled by the provider stored under key 2, through initDatailView, which each successful
 * action calls after changing tribeInfo locally. Comments are paged by the id of the last loaded
 * comment, and finish returns the possibly updated tribeInfo to the caller.
 */
package com.briterex.hanju.ttkvod.tribe;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.briterex.hanju.R;
import com.briterex.hanju.comfig.HanJuVodConfig;
import com.briterex.hanju.entity.AddComment;
import com.briterex.hanju.entity.AddYinData;
import com.briterex.hanju.entity.BaseEntity;
import com.briterex.hanju.entity.TribeCommentData;
import com.briterex.hanju.entity.TribeData;
import com.briterex.hanju.http.AbstractHttpRepsonse;
import com.briterex.hanju.http.CommentManage;
import com.briterex.hanju.http.OnHttpResponseListener;
import com.briterex.hanju.http.TribeHttpManage;
import com.briterex.hanju.tools.OnTTKItemClickListener;
import com.briterex.hanju.tools.UserHelper;
import com.briterex.hanju.ttkvod.BaseActivity;
import com.briterex.hanju.ttkvod.user.actor.FansDialog;
import com.briterex.hanju.ttkvod.user.actor.http.PLookActor;
import com.briterex.hanju.view.BottomMenu.ScreenMenu;
import com.briterex.hanju.view.BottomMenu.SelectAdapter;
import com.briterex.hanju.view.RefreshListView;
import com.briterex.hanju.view.TextDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
*--帖子详情页--
*此页面被设计为  既支持TribeInfo,也支持 Id , 因此 可以 通过tribeInfo 直接给帖子数据 , 也可以 给 Id , 让页面从网络请求数据
**/
public class TribeDetailActivity extends BaseActivity{

	public static final String EXTRA_TRIBE_ID = "extraTribeId";
	public static final String EXTRA_TRIBE_INFO = "extraTribeInfo";
	
	/**
	 * Intent key for the post kind; the value read from it is replaced by the fetched post's own
	 * type once requestEmit succeeds.
	 */
	public static final String EXTRA_TYPE = "extraType";
	public static final int TYPE_MOVIE = 1;//电影
	public static final int TYPE_IDOL = 2;//爱豆
	
	/**
	 * When true and the user is already logged in, the comment box opens one second after
	 * initView.
	 */
	public static final String EXTRA_SHOW_COMM = "EXTRA_SHOW_COMM";
	
	
	//数据变量
	TribeInfo tribeInfo;//只保证,tribeId必须有数据 ,如果没有tbInfo,需要在 请求详情接口时再次赋值
	/**
	 * Post id taken from the intent and overwritten by tribeInfo.getId() when a post object was
	 * passed; report, reward, comment and comment-list requests all use it.
	 */
	int id;
	int type;
	/**
	 * Paging cursor for comments: 0 means first page, which makes the list response clear lists
	 * before adding.
	 */
	int commentId = 0;
	/**
	 * Grade copied from the passed post before the fetch and written back onto the fetched post;
	 * it stays 0 unless isShowLv is 1.
	 */
	int level;
	
	//视图面板
	Map<Integer, BaseProvider> providerMap;
	RefreshListView listView;
	/**
	 * Built lazily by the first initDatailView call and reused afterwards; emptyView lives inside
	 * it.
	 */
	View headView ;
	List<TribeCommentInfo> lists;
	TribeCommentAdapter adapter;
	
	//底部
	View rewardBtn,reportBtn,commentBtn;
	TextView rewardText;
	
	//视图
	View emptyView ;
	/**
	 * Only built for type-2 posts after the fetch; the level-up dialog after stamping is shown
	 * only when it is set.
	 */
	PLookActor actor;

	//共用功能类
	TribeCommentUtil tribeCommentUtil;
	
	//印章相关控件
	View yinImage1,yinImage2,yinImage3,yinImage4,yinImage5,yinImage6;
	View yinBtn;
	TextView yinText;
	TextView selectNumText;
	View selectYinLayout;
	/**
	 * Read from the "isShowLv" extra; passed to the header provider and decides whether the grade
	 * is kept across the fetch.
	 */
	int isShowLv = 0 ;
	
	//是否自动弹出评论框
	boolean isShowComm;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_tribe_detail;
	}
	
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    
    }

    /**
     * Sets RESULT_OK with the current post so the caller can pick up counts changed here; with no
     * post loaded no result is set.
     */
    @Override
    public void finish() {
    	if(tribeInfo!=null){
    		Intent intent = new Intent();
    		intent.putExtra(EXTRA_TRIBE_INFO, tribeInfo);
    		setResult(RESULT_OK,intent);
    	}
		super.finish();
    }

	@Override
	protected void initialize() {
		
		// A missing type falls back to a movie post until a fetched post gives its own.
		type = getIntent().getIntExtra(EXTRA_TYPE,TYPE_MOVIE);
		isShowLv = getIntent().getIntExtra("isShowLv", 0);
		id = getIntent().getIntExtra(EXTRA_TRIBE_ID, 0);
		isShowComm  = getIntent().getBooleanExtra(EXTRA_SHOW_COMM, false);
		tribeInfo = (TribeInfo) getIntent().getSerializableExtra(EXTRA_TRIBE_INFO); 
		lists = new ArrayList<TribeCommentInfo>();
		adapter = new TribeCommentAdapter(that, lists);
		tribeCommentUtil = new TribeCommentUtil(that,new TribeCommentUtil.OnCommentCallBack() {
			@Override
			public void onComment(TribeCommentInfo comment,AddComment baseEntity) {
				// Posting a comment updates the page locally instead of reloading. The new comment
				// goes first and comment_num is bumped by one once tribeInfo is loaded.
				if(baseEntity.getD().getIsAddStarValue()>0)showMsg("评论帖子，星心值+"+baseEntity.getD().getIsAddStarValue());
				
				lists.add(0, comment);
				adapter.notifyDataSetChanged();
				if(tribeInfo!=null){
					int commNum = tribeInfo.getComment_num();
					tribeInfo.setComment_num(commNum+1);
				}
				emptyView.setVisibility(View.GONE);
				initDatailView();
			}
		});
		
		//-------------------------------------provider -------------------------------------
		ImageProvider imageProvider = new ImageProvider(this);
		// Must be registered here, before initView, because initDatailView looks the provider up
		// in providerMap to create headView.
		addProvider(imageProvider);
	}

	@Override
	protected void initView() {
		
		// With neither a post nor an id there is nothing to request, so the method returns before
		// any view or listener is set up.
		if(tribeInfo == null && id ==0){
			showMsg("数据错误");
			return;
		}
		
		if (tribeInfo!=null) id = tribeInfo.getId();//保证 id有数据
		
		rewardBtn = findViewById(R.id.rewardBtn);
		reportBtn = findViewById(R.id.reportBtn);
		commentBtn = findViewById(R.id.commentBtn);
		
		rewardText = (TextView) findViewById(R.id.rewardText);
		listView = (RefreshListView) findViewById(R.id.listView);
		
		yinBtn = findViewById(R.id.yinBtn);
		yinText = (TextView)findViewById(R.id.yinText);
		selectYinLayout=findViewById(R.id.selectYinLayout);
		selectNumText=(TextView)findViewById(R.id.selectNumText);
		cateTitleText=(TextView)findViewById(R.id.cateTitleText);
		if(type==TYPE_IDOL){
			cateTitleText.setText("爱豆贴详情");
		}
		yinImage1=findViewById(R.id.yinImage1);
		yinImage2=findViewById(R.id.yinImage2);
		yinImage3=findViewById(R.id.yinImage3);
		yinImage4=findViewById(R.id.yinImage4);
		yinImage5=findViewById(R.id.yinImage5);
		yinImage6=findViewById(R.id.yinImage6);
		// Each stamp image gets a listener holding its stamp type, 1 to 6, which is sent to addYin
		// for the current post.
		class YinOnClick implements View.OnClickListener{
			int type;
			public YinOnClick(int val){
				type=val;
			}

			@Override
			public void onClick(View view) {
				// Needs a loaded post and a logged-in user; otherwise the tap does nothing.
				if(tribeInfo!=null && UserHelper.isLogin(that, true)){
					TribeHttpManage.getInstance().addYin(tribeInfo.getId(), type, new AbstractHttpRepsonse() {
						@Override
						public void onSucces(Object obj, boolean isCache) {
							AddYinData baseEntity=(AddYinData)obj;
							if (baseEntity.getS() != 1) {
								that.showMsg(baseEntity.getErr_str());
							} else {

								// is_up 0 means a plain success message; any other value is passed
								// to the fans dialog as the new level.
								if(baseEntity.getD().getIs_up()==0){
									if(baseEntity.getD().getIsAddStarValue()>0){
										showMsg("帖子盖印，星心值+"+baseEntity.getD().getIsAddStarValue());
									}else{
										showMsg("盖印成功");
									}
								}else {
									//升级弹框
									if(actor!=null) new FansDialog.Builder(that).setType(2).setpLookActor(actor).setOnDaBangListener(new FansDialog.Builder.OnDaBangListener() {
										@Override
										public void onDaBang() {

										}
									}).setLevle(baseEntity.getD().getIs_up()).create().show();
								}


								// The new stamp is put at the front of new_yin, which is then cut
								// back to three: [4,2,1] plus stamp 5 gives [5,4,2,1], and
								// removing index 3 leaves [5,4,2].
								tribeInfo.setYin_num(tribeInfo.getYin_num()+1);
								tribeInfo.getNew_yin().add(0, YinOnClick.this.type);
								if(tribeInfo.getNew_yin().size()>=4)tribeInfo.getNew_yin().remove(3);
								initDatailView();
							}
						}
					});
				}
			}
			
		}
		yinImage1.setOnClickListener(new YinOnClick(1));
		yinImage2.setOnClickListener(new YinOnClick(2));
		yinImage3.setOnClickListener(new YinOnClick(3));
		yinImage4.setOnClickListener(new YinOnClick(4));
		yinImage5.setOnClickListener(new YinOnClick(5));
		yinImage6.setOnClickListener(new YinOnClick(6));
		
		// Tapping the count text hides the stamp picker; yinBtn below shows it again.
		selectNumText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectYinLayout.setVisibility(View.GONE);
			}
		});
		
		yinBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectYinLayout.setVisibility(View.VISIBLE);
			}
		});
		
		// Headers are cleared first so the header built by initDatailView is the only one; it must
		// exist before addHeaderView, which is why initDatailView runs between them.
		listView.removeHeaderView();//解绑所有头布局
		initDatailView();
		listView.addHeaderView(headView);
		listView.setAdapter(adapter);
		listView.setDividerHeight(1);
		
		// Looked up only after initDatailView has built headView.
		emptyView = headView.findViewById(R.id.emptyView);
		listView.setonRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				
			}
			
			@Override
			public void onLeadMore() {
				// Setting flag to 1 makes the callbacks in requestComment call onLeadMoreComplete
				// to end the load-more state.
				flag = 1;
				requestComment();
			}
		});
		
		listView.setOnItemClickListener(new OnTTKItemClickListener() {
			@Override
			public void OnTTKItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Position 0 is the header, so the tapped comment is at position-1 in lists and
				// the reply box opens for it.
				if(position!=0){//防止点击头布局的区域
					try {
						tribeCommentUtil.sendComment(lists.get(position-1));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		
		//举报按钮
		reportBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Menu with a single entry; choosing it sends a report for this post id.
				final SelectAdapter selectAdapter = new SelectAdapter(that, new String[]{"举报"},true);
				ScreenMenu screenMenu = new ScreenMenu(that);
				screenMenu.setAdapter(selectAdapter);
				screenMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						if(selectAdapter.getItem(position).equals("举报")){
							TribeHttpManage.getInstance().tribeReport(TribeDetailActivity.this.id, new AbstractHttpRepsonse() {
								@Override
								public void onSucces(Object obj, boolean isCache) {
									BaseEntity baseEntity = (BaseEntity) obj;
									if (baseEntity.getS() != 1) {
										showMsg(baseEntity.getErr_str());
									}else {
										showMsg("举报成功");
									}
								}
							});
						}
					}
				});
				screenMenu.create();
				screenMenu.show();
			}
		});
		
		//打赏按钮
		rewardBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(tribeInfo!=null && UserHelper.isLogin(that, true)){
					// Rewarding one's own post is refused before any dialog is shown.
					if (HanJuVodConfig.getUserId() == tribeInfo.getUid()) {
						that.showMsg("不能给自己打赏");
					} else{
						TextDialog textDialog = new TextDialog.Builder(that)
								.setTitle("提示")
								.setMessage("打赏给 "+tribeInfo.getNickname()+" 5个软妹值？")
								.setNegativeButton("取消", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
							
									}
								})
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										TribeHttpManage.getInstance().tribeReward(id,new AbstractHttpRepsonse() {
											@Override
											public void onSucces(Object obj, boolean isCache) {
												BaseEntity baseEntity = (BaseEntity) obj;
												if (baseEntity.getS() != 1) {
													that.showMsg(baseEntity.getErr_str());
												}else{
													// The local count rises by the 5 named in the
													// dialog, e.g. 12 becomes 17, without refetching the
													// post.
													tribeInfo.setReward_num(tribeInfo.getReward_num()+5);
													rewardText.setText(""+tribeInfo.getReward_num());
													that.showMsg("感谢您的打赏");
												}
											}
										});
									}
								})
								.create();
						textDialog.show();
					}

				}
			}
		});
		
		//评论功能
		commentBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(UserHelper.isLogin(that, true)){
					tribeCommentUtil.sendComment(id,0,1);
				}
			}
		});
		
		//自动显示评论框
		postDelayed(new Runnable() {
			@Override
			public void run() {
				if (isShowComm&&UserHelper.isLogin(that, false)) {   	
					tribeCommentUtil.sendComment(id,0,1);		
				}
			}
		}, 1000);
		
		//初始化数据
		requestEmit();
		requestComment();
	}
	
	private void requestEmit() {
		// A passed-in post of type 1 is used as is; any other type, or no post at all, is fetched
		// by id.
		if(tribeInfo==null||tribeInfo.getType()!=1){//如果不是影视帖子,或者帖子数据是空  , 需要请求帖子接口才能获取 帖子内容
			if(isShowLv==1 && tribeInfo!=null){    level=tribeInfo.getGrade();    }
			TribeHttpManage.getInstance().tribeInfo(id,new OnHttpResponseListener() {
				@Override
				public void onSucces(Object object, boolean isBuffer) {
					TribeData tribeData = (TribeData) object;
					if(tribeData.getS() !=1){
						showMsg(tribeData.getErr_str());
					}else{
						tribeInfo = tribeData.getD();
						// The fetched post gets the page id and the saved grade reapplied before
						// it replaces the old object.
						tribeInfo.setId(id);
						tribeInfo.setGrade(level);
						type = tribeInfo.getType();
						((TribeViewHolder) headView.getTag()).type = type;
						if(type==TYPE_IDOL){
							cateTitleText.setText("爱豆贴详情");
						}
						// For type-2 posts an actor is built from target_id and extra, enabling
						// the level-up dialog after stamping.
						if (tribeInfo.getType()==2) {
							actor =new PLookActor();
							actor.setId(tribeInfo.getTarget_id());
							actor.setName(tribeInfo.getExtra());
						}
						
						initDatailView();
					}
				}
				@Override
				public void onError(String error) {
					showMsg(error);
				}
				@Override
				public void onNetDisconnect() {
					showMsg("网络连接失败");
				}
			});
		}
	}

	//刷新详情页面
	private void initDatailView() {
		if(tribeInfo != null){
			// Zero counts show as blank; the picker count always ends in ">>", e.g. 7 gives "7>>"
			// and 0 gives ">>".
			rewardText.setText(tribeInfo.getReward_num()==0?"":String.valueOf(tribeInfo.getReward_num()));
			yinText.setText(tribeInfo.getYin_num()==0?"":String.valueOf(tribeInfo.getYin_num()));
			selectNumText.setText(tribeInfo.getYin_num()==0?">>":String.valueOf(tribeInfo.getYin_num())+">>");
		}
		
		// Only the provider under key 2 drives the header; if none is stored the header is neither
		// built nor refreshed.
		BaseProvider provider = providerMap.get(2);
		if(provider!=null){
			provider.setIsShowLv(isShowLv);
			provider.setIsDetail(1, type);
			// The first call creates headView; later calls refill the same view so the attached
			// header updates in place.
			if (headView!=null)	 provider.getView(0,headView,tribeInfo,null);	// 拿到headView , 主要用于 填数据( 比如说头布局的数据又动了 , 应该重头更新)
			else	 headView = provider.getView(0,headView,tribeInfo,null);// 拿到headView , 主要用于 填数据( 也包括 headView为null的 初始化动作)
			
		}
	}
	
	/**
	 * Creates the map on first use and keys each provider by its own getType, so a second provider
	 * with the same type replaces the first.
	 */
	private void addProvider(BaseProvider provider){
		if (providerMap==null) {
			providerMap = new HashMap<Integer, BaseProvider>();
		}
		provider.setIsDetail(1, type);
		providerMap.put(provider.getType(),provider);
	}
	
	int flag = 0;
    TextView cateTitleText;
	/**
	 * Cursor comes from the last loaded comment: if its id is 88, the next request asks for
	 * comments after 88; with an empty list the previous commentId is kept.
	 */
	public void requestComment() {
		if (lists.size() > 0) {
			commentId = lists.get(lists.size() - 1).getId();
		}
		CommentManage.getInstance().tribeCommentList(commentId, id, 1,new OnHttpResponseListener() {
			
			@Override
			public void onSucces(Object object, boolean isBuffer) {
				// Only a first-page request clears the list; later pages are appended.
				if (commentId == 0) {
					lists.clear();
				}
				if(flag==1){
					listView.onLeadMoreComplete();
				}
				
				TribeCommentData tribeCommentData = (TribeCommentData) object;
				if (tribeCommentData.getS() != 1) {
					showMsg(tribeCommentData.getErr_str());
				} else {
					// The empty view is shown only when no comments are loaded, whether or not
					// this response carried data.
					if(tribeCommentData.getD() != null && tribeCommentData.getD().getData()!=null){
						lists.addAll(tribeCommentData.getD().getData());
						adapter.notifyDataSetChanged();
						if(lists.size()>0){
							emptyView.setVisibility(View.GONE);
						}else{
							emptyView.setVisibility(View.VISIBLE);
						}
					}else{
						if(lists.size()>0){
							emptyView.setVisibility(View.GONE);
						}else{
							emptyView.setVisibility(View.VISIBLE);
						}
					}
				}
			}
			@Override
			public void onNetDisconnect() {
				// Load-more is ended on failure too, so the list footer does not stay in its
				// loading state.
				if(flag==1){
					listView.onLeadMoreComplete();
				}
				showMsg("网络连接失败");
			}
			@Override
			public void onError(String error) {
				if(flag==1){
					listView.onLeadMoreComplete();
				}
				showMsg(error);
			}
		});
	}

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();

        // Closes the comment box when the user leaves the app.
        if (tribeCommentUtil != null) tribeCommentUtil.dimiss();
    }

	
}
