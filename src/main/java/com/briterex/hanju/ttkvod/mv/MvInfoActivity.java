/*
 * Shows one MV's detail screen: a header with title, singer, album, description and counts, an
 * inline video player, recommended MVs, a paged comment list, and buttons to comment, share and
 * download. The MvInfo passed in the intent seeds the screen. initialize builds the comment list
 * and adapter, and initView wires the views and then starts two independent requests. requestEmit
 * replaces mvInfo with the server's detail, redraws the header and recommendations, and starts the
 * player. requestComment loads comments page by page, using the last loaded comment's id as a
 * cursor. The callbacks read and change the shared fields mvInfo, lists, commentId and flag.
 */
package com.briterex.hanju.ttkvod.mv;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.download.DownloadInfo;
import com.lzy.okserver.download.DownloadManager;
import com.lzy.okserver.listener.DownloadListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.briterex.hanju.R;
import com.briterex.hanju.comfig.HanJuVodConfig;
import com.briterex.hanju.entity.AddComment;
import com.briterex.hanju.entity.MvDetali;
import com.briterex.hanju.entity.MvInfo;
import com.briterex.hanju.entity.TribeCommentData;
import com.briterex.hanju.entity.VideoInfo;
import com.briterex.hanju.file.RootFile;
import com.briterex.hanju.http.CommentManage;
import com.briterex.hanju.http.OSTHttpManage;
import com.briterex.hanju.http.OnHttpResponseListener;
import com.briterex.hanju.http.UserHttpManager;
import com.briterex.hanju.tools.OnTTKItemClickListener;
import com.briterex.hanju.tools.ShareMenu;
import com.briterex.hanju.tools.TtkShare;
import com.briterex.hanju.tools.UserHelper;
import com.briterex.hanju.ttkvod.BaseActivity;
import com.briterex.hanju.ttkvod.home.FindFragment;
import com.briterex.hanju.ttkvod.music.MusicSendMessageManage;
import com.briterex.hanju.ttkvod.ost.OstInfoActivity;
import com.briterex.hanju.ttkvod.tribe.TribeCommentAdapter;
import com.briterex.hanju.ttkvod.tribe.TribeCommentInfo;
import com.briterex.hanju.ttkvod.tribe.TribeCommentUtil;
import com.briterex.hanju.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MvInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key; the extra holds a whole serialized MvInfo, which initialize casts back,
     * not just an id.
     */
    public static final String MV_ID = "mvId";

    MvInfo mvInfo;
    RefreshListView listView;
    View headView;
    View emptyView;

    TextView playNumText;
    TextView commNumText;
    TextView titleText, commentText;
    TextView singerText;
    TextView ostName;
    TextView descText;

    View mvCommBtn, mvShareBtn;
    ImageView mvDownBtn;

    LinearLayout videoListLayout, recommendList;
    View recommendParentLayout;

    ImageLoader imageLoader;
    DisplayImageOptions options;

    DownloadManager downloadManager;
    /**
     * Attached by downMv only to a download it has just created; only onFinish acts.
     */
    DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onProgress(DownloadInfo downloadInfo) {

        }

        @Override
        public void onFinish(DownloadInfo downloadInfo) {
            // onFinish reads the mvInfo field as it stands when the download ends, which may be
            // the server's replacement object. It marks the MV's download key as done, adds
            // integral, and swaps the icon to the finished one.
            HanJuVodConfig.setBooleanByKey(mvInfo.getDownKey(), true);
            UserHttpManager.getInstance().addIntegral(2, mvInfo.getId(), 2, "《" + mvInfo.getName() + "》");
            mvDownBtn.setImageResource(R.drawable.mv_down_finish);
            downFinishLayout.setVisibility(View.VISIBLE);
            // Shows the finished banner and hides it again after 1000 ms.
            postDelayed(new Runnable() {
                                       @Override
                                       public void run() {
                                           downFinishLayout.setVisibility(View.GONE);
                                       }
                                   }, 1000
            );
        }

        @Override
        public void onError(DownloadInfo downloadInfo, String errorMsg, Exception e) {

        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mv_info;
    }

    DiuVideoView2 cVideoView;
    /**
     * Guard for setUpVideo: once true, later setup calls do nothing until onActivityResult clears
     * it.
     */
    boolean cVideoViewSetup;

    @Override
    protected void initialize() {
        // This is null when the extra is absent; initView then reports an error and finishes
        // before touching any view.
        mvInfo = (MvInfo) getIntent().getSerializableExtra(MV_ID);
        imageLoader = ImageLoader.getInstance();
        options = application.imageOption(10);
        downloadManager = DownloadManager.getInstance();
        //获得评论列表
        lists = new ArrayList<TribeCommentInfo>();
        adapter = new TribeCommentAdapter(this, lists);
        // A posted comment updates the screen locally instead of refetching. The count is bumped
        // by one and the header redrawn, and the new comment goes to index 0. requestComment's
        // cursor reads the last item, so this insert does not shift the paging cursor.
        tribeCommentUtil = new TribeCommentUtil(that, new TribeCommentUtil.OnCommentCallBack() {
            @Override
            public void onComment(TribeCommentInfo tribeCommentInfo, AddComment addComment) {
                mvInfo.setComment_num(mvInfo.getComment_num() + 1);
                showHead();
                lists.add(0, tribeCommentInfo);
                adapter.notifyDataSetChanged();
                if (lists.size() == 0){
                    emptyView.setVisibility(View.VISIBLE);
                }else {
                    emptyView.setVisibility(View.GONE);
                }
            }
        });
    }

    View commBtnLayout, commentBtn, commentBtnLayout;

    View downFinishLayout;

    @Override
    protected void initView() {
        // Every later step dereferences mvInfo, so without it the screen closes here.
        if (mvInfo == null){
            showMsg("参数错误");
            finish();
            return;
        }
        // requestEmit requests by this id, and it stamps the same id back onto the replacement
        // MvInfo it receives.
        id = mvInfo.getId();
        downFinishLayout = findViewById(R.id.downFinishLayout);
        listView = (RefreshListView) findViewById(R.id.listView);
        cVideoView = (DiuVideoView2) findViewById(R.id.diu_video_view);

        //功能按钮布局
        commentBtnLayout = findViewById(R.id.commentLayout);
        commentBtn = findViewById(R.id.commentBtn);
        commentBtnLayout.setOnClickListener(this);
        commentBtn.setOnClickListener(this);
        recommendList = (LinearLayout) findViewById(R.id.recommendList);
        recommendParentLayout = findViewById(R.id.recommendParentLayout);
        recommendParentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recommendParentLayout.setVisibility(View.GONE);
            }
        });
        // Must run before the moreVideoText listener below, because initHeadView is what assigns
        // moreVideoText.
        initHeadView();

        // The header's "more" text opens the full recommendation overlay, and tapping the
        // overlay's parent hides it again.
        moreVideoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recommendParentLayout.setVisibility(View.VISIBLE);
            }
        });

        //给listview单独设置分割线
        listView.removeHeaderView();
        listView.setDividerHeight(1);
        listView.addHeaderView(headView);

        //给listview设置适配器
        listView.setAdapter(adapter);
        // Only load-more is handled. It sets flag to 1 so requestComment's callbacks end the
        // load-more indicator.
        listView.setonRefreshListener(new RefreshListView.OnRefreshListener() {
            @Override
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
            public void OnTTKItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The -1 offset treats headView as the one row above the comments, so row 1 maps
                // to lists[0]. Any index outside lists throws and is caught, so such clicks do
                // nothing.
                try {
                    tribeCommentUtil.sendComment(lists.get(position - 1));
                } catch (Exception e) {
                }
            }
        });
        //数据加载实现
        requestEmit();
        requestComment();
    }

    //标记当前是 加载更多  or 刷新
    int commentId = 0, flag = 0;
    List<TribeCommentInfo> lists;
    TribeCommentAdapter adapter;

    View moreVideoText;
    public void initHeadView(){
        // Inflated separately and added to the list as a header, so it scrolls with the comments.
        headView = getLayoutView(R.layout.mv_info_head_view);
        titleText = (TextView) headView.findViewById(R.id.titleText);
        singerText = (TextView) headView.findViewById(R.id.singerText);
        ostName = (TextView) headView.findViewById(R.id.ostName);
        descText = (TextView) headView.findViewById(R.id.descText);
        videoListLayout = (LinearLayout) headView.findViewById(R.id.videoListLayout);
        mvCommBtn = headView.findViewById(R.id.mvCommBtn);
        mvShareBtn = headView.findViewById(R.id.mvShareBtn);
        mvDownBtn = (ImageView) headView.findViewById(R.id.mvDownBtn);
        commNumText = (TextView) headView.findViewById(R.id.commNumText);
        commentText = (TextView) headView.findViewById(R.id.commentText);
        commBtnLayout = headView.findViewById(R.id.commBtnLayout);
        playNumText = (TextView) headView.findViewById(R.id.playNumText);
        userHead = (ImageView) headView.findViewById(R.id.userHead);
        emptyView = headView.findViewById(R.id.emptyView);
        moreVideoText = headView.findViewById(R.id.moreVideoText);

        mvShareBtn.setOnClickListener(this);
        mvCommBtn.setOnClickListener(this);
        mvDownBtn.setOnClickListener(this);
        // The download icon reflects any task already registered under this MV's key. Any state
        // other than FINISH shows the not-finished icon.
        DownloadInfo downloadInfo = downloadManager.getDownloadInfo(mvInfo.getDownKey());
        if (downloadInfo != null){
            if (downloadInfo.getState() == DownloadManager.FINISH){
                mvDownBtn.setImageResource(R.drawable.mv_down_finish);
            }else{
                mvDownBtn.setImageResource(R.drawable.movie_down_true_icon);
            }
        }
    }
    ImageView userHead;
    TribeCommentUtil tribeCommentUtil;

    /**
     * Called after the server detail arrives and again after each posted comment. Each call
     * re-sets the click listeners, replacing the earlier ones.
     */
    public void showHead(){
        if (mvInfo != null){
            titleText.setText(mvInfo.getName());
            singerText.setText("歌手：" + mvInfo.getSinger());
            // An empty album name hides the album line; the text below is still set either way.
            if (TextUtils.isEmpty(mvInfo.getOst_name())){
                ostName.setVisibility(View.GONE);
            }else{
                ostName.setVisibility(View.VISIBLE);
            }
            ostName.setText("专辑：" + mvInfo.getOst_name());
            descText.setText(mvInfo.getDescription());
            commNumText.setText(String.valueOf(mvInfo.getComment_num()) + "评论");
            commentText.setText(mvInfo.getComment_num() + "条评论");
            commBtnLayout.setOnClickListener(this);
            playNumText.setText(FindFragment.initNum(mvInfo.getView_num()) + "播放");
            // Reads mvInfo when tapped, not when bound, so it opens the album of whichever MvInfo
            // is current.
            ostName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(that, OstInfoActivity.class);
                    intent.putExtra("extraOstId", mvInfo.getOst_id());
                    that.startActivity(intent);
                }
            });
            // The current account's avatar is shown next to the comment entry only when a user is
            // logged in.
            if (UserHelper.isLogin(that, false)){
                ImageLoader.getInstance().displayImage(HanJuVodConfig.getLoginAccount().getAvatar(), userHead, application.disPlayOption());
            }
        }
    }

    int id;

    private void requestEmit() {
        OSTHttpManage.getInstance().mvInfo(id, new OnHttpResponseListener() {
            @Override
            public void onSucces(final Object object, boolean isCache) {
                final MvDetali mvDetali = (MvDetali) object;
                // Only status 1 counts as success; any other status shows the server's error
                // string.
                if (mvDetali.getS() == 1) {
                    if (mvDetali.getD() != null && mvDetali.getD().getInfo() != null) {
                        mvInfo = mvDetali.getD().getInfo();
                        mvInfo.setId(id);
                        showHead();
                        recommMvInfos =  mvDetali.getD().getRecommend();
                        // The inline strip shows at most 6 recommendations, while the overlay list
                        // shows all of them. For example, 10 recommendations give 6 inline views
                        // and 10 in the overlay.
                        createItemMv(videoListLayout, recommMvInfos, 6);
                        createItemMv(recommendList, recommMvInfos, recommMvInfos == null ? 0 : recommMvInfos.size());
                        // A cached reply only redraws the views, and a non-cached reply starts the
                        // player. setUpVideo's guard keeps repeated calls from building it twice.
                        if (!isCache){
                            initVideo(recommMvInfos);
                        }
                    }
                } else {
                    showMsg(mvDetali.getErr_str());
                }
            }

            @Override
            public void onError(String s) {

            }

            @Override
            public void onNetDisconnect() {
                // With no network, the player still starts from the intent's mvInfo, with no
                // recommendation list.
                initVideo(null);
            }
        });
    }
    List<MvInfo> recommMvInfos;

    /**
     * Returns before removeAllViews when the list is null or empty, so views already shown stay in
     * place. Otherwise it clears the parent and draws min(size, num) items. Each item view is
     * tagged with its MvInfo, so one shared listener can pass the tapped entry to goMvInfo.
     */
    public void createItemMv(ViewGroup parentLayoutView, List<MvInfo> lists, int num) {
        if (lists == null || lists.size() == 0) {
            return;
        }
        parentLayoutView.removeAllViews();
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MvInfo mvInfo = (MvInfo) v.getTag();
                goMvInfo(mvInfo);
            }
        };
        View mvICon;
        ImageView mvImage;
        TextView mvName;
        TextView singerText;
        for (int i = 0; i < Math.min(lists.size(), num); i++) {
            mvICon = getLayoutView(R.layout.item_mv_recommend);
            mvImage = (ImageView) mvICon.findViewById(R.id.mvImage);
            mvName = (TextView) mvICon.findViewById(R.id.mvName);
            singerText = (TextView) mvICon.findViewById(R.id.singerText);
            imageLoader.displayImage(lists.get(i).getPic(), mvImage, options);
            mvName.setText(lists.get(i).getName());
            singerText.setText("歌手：" + lists.get(i).getSinger());
            mvICon.setTag(lists.get(i));
            mvICon.setOnClickListener(onClickListener);
            parentLayoutView.addView(mvICon);
        }
    }


    @Override
    public void onClick(View v) {
        // Dispatches by view id for all header and bottom-bar buttons registered with this
        // activity as listener.
        switch (v.getId()) {
            case R.id.mvCommBtn:
                // With no comments yet, the comment button opens the composer after a login check.
                // Otherwise it scrolls so position 1, the first comment just below the header, is
                // at the top.
                if (lists.size() == 0){
                    if (UserHelper.isLogin(that, true)){
                        tribeCommentUtil.sendComment(mvInfo.getId(), 0, 2);// 2 音乐
                    }
                }else{
                    listView.setSelectionFromTop(1, 0);
                }
                break;
            case R.id.mvDownBtn:
                downMv();
                break;
            case R.id.mvShareBtn:
                showShare();
                break;
            // These three entry points always go straight to the composer after the login check,
            // whether or not comments exist.
            case R.id.commentBtn:
            case R.id.commentLayout:
            case R.id.commBtnLayout:
                if (UserHelper.isLogin(that, true)){
                    tribeCommentUtil.sendComment(mvInfo.getId(), 0, 2);// 2 音乐
                }
                break;
        }
    }

    /**
     * Does nothing until mvInfo exists. The link is the configured MV share prefix with the id
     * appended directly. The content line joins singer and album even when the album is empty.
     */
    public void showShare(){
        if (mvInfo != null){
            ShareMenu shareMenu = new ShareMenu(that);
            TtkShare ttkShare = new TtkShare();
            ttkShare.setTitle(mvInfo.getName());
            ttkShare.setContent("歌手：" + mvInfo.getSinger() + " 专辑：" + mvInfo.getOst_name());
            ttkShare.setImageUrl(mvInfo.getPic());
            ttkShare.setUrl(HanJuVodConfig.getDynamicConfig().getShare().getMv() + mvInfo.getId());
            ttkShare.setTarget_type(2);
            ttkShare.setSourceId(mvInfo.getId());
            ttkShare.setTarget_name(mvInfo.getName());
            shareMenu.setTtkShare(ttkShare);
            shareMenu.create();
            shareMenu.show();
        }
    }

    /**
     * Points the shared DownloadManager singleton at the music cache folder before each attempt. A
     * task already registered under the down key never starts a second one. States 0, 2, 3 and 5
     * show a message, and any other state, including finished, does nothing.
     */
    public void downMv(){
        if (mvInfo != null){
            DownloadManager.getInstance().setTargetFolder(RootFile.getMusicCacheFiles().getPath());
            DownloadInfo downloadInfo = downloadManager.getDownloadInfo(mvInfo.getDownKey());
            if (downloadInfo != null) {
                // states for which a task is already queued, running, paused or failed
                switch (downloadInfo.getState()) {
                    case 0:
                    case 2:
                    case 3:
                    case 5:
                        showMsg("下载任务已存在，可在我的OST查看");
                        break;
                }
            } else {
                // Otherwise a progress dialog covers resolving the playable URL through
                // ParseMvUtil.
                progressDialog.DialogCreate().show();
                ParseMvUtil parseMvUtil = new ParseMvUtil(this);
                parseMvUtil.parse(mvInfo, new ParseMvUtil.OnSourceResponeListener() {
                    @Override
                    public void onSource(String source, boolean isCache) {
                        progressDialog.dismiss();
                        // A cached source only dismisses the dialog, and only a non-cached one can
                        // start a download. An empty source reports a parse failure.
                        if (!isCache){
                            if (TextUtils.isEmpty(source)){
                                showMsg("URL解析失败");
                            }else{
                                showMsg("正在下载" + mvInfo.getName());
                                GetRequest request = OkGo.get(source);
                                // Registering under getDownKey is what lets initHeadView, downMv
                                // and onDestroy find this task again.
                                downloadManager.addTask(mvInfo.getFileName(), mvInfo.getDownKey(), mvInfo, request, null, false);
                                DownloadInfo downloadInfo = downloadManager.getDownloadInfo(mvInfo.getDownKey());
                                // The listener is attached to the DownloadInfo just registered, so
                                // only downloads started from this screen update it.
                                downloadInfo.setListener(downloadListener);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Every resolved source, cached or not, calls MusicSendMessageManage.sendStop and then
     * setUpVideo. setUpVideo's guard lets only the first one through until it is cleared.
     */
    public void initVideo(final List<? extends Object> musicInfos){
        if (mvInfo != null){
            ParseMvUtil parseMvUtil = new ParseMvUtil(that);
            parseMvUtil.parse(mvInfo, new ParseMvUtil.OnSourceResponeListener() {
                @Override
                public void onSource(String source, boolean isCache) {
                    MusicSendMessageManage.sendStop();
                    VideoInfo videoInfo = new VideoInfo();
                    videoInfo.setPoster(mvInfo.getPic());
                    videoInfo.setSource_url(source);
                    videoInfo.setTitle(mvInfo.getName());
                    setUpVideo(null, videoInfo, musicInfos);
                }
            });
        }
    }


    private void setUpVideo(String[] urls, VideoInfo info, List<? extends Object> musicInfos) {
        // Setting the guard first means a second callback arriving during setup cannot rebuild the
        // player.
        if (!cVideoViewSetup) {
            cVideoViewSetup = true;
            cVideoView.setLists(musicInfos);
            cVideoView.setCoverLoader(imageLoader, options, info.getPoster());
            cVideoView.restore();
            // Both calls shown pass null urls, so the single source_url path is the one used.
            if (urls == null) {
                cVideoView.setVideoPathNoPrepare(info.getSource_url());
            } else
                cVideoView.setVideoPathNoPrepare(urls);
            cVideoView.setVideoInfo(info);
            cVideoView.setOnShareVideo(new OnShareVideo() {
                @Override
                public void onShare(VideoInfo videoInfo) {

                }
            });
            // Starting playback adds integral with first argument 1, where a finished download
            // uses 2.
            cVideoView.setOnPlayStart(new OnPlayStart() {
                @Override
                public void onStart(long l, VideoInfo videoInfo) {
                    UserHttpManager.getInstance().addIntegral(1, mvInfo.getId(), 2, "《" + mvInfo.getName() + "》");
                }
            });
            cVideoView.setIsLoop(false);
            cVideoView.setMediaPlayer(MP.Ijk);
            cVideoView.playStart();
        }
    }

    public void requestComment() {
        if (mvInfo != null){
            // Advances the cursor to the last item's id. For example, if the loaded page ends with
            // comment 57, the next request passes 57. With an empty list the cursor stays at its
            // current value.
            if (lists.size() > 0){
                commentId = lists.get(lists.size() - 1).getId();
            }
            CommentManage.getInstance().tribeCommentList(commentId, mvInfo.getId(), 2, new OnHttpResponseListener() {
                @Override
                public void onSucces(Object object, boolean isCache) {
                    // A zero cursor means a first-page load, so earlier entries are cleared before
                    // the new page is added.
                    if (commentId == 0){
                        lists.clear();
                    }
                    // Ends the load-more indicator before the status check, so it stops even when
                    // the server reports an error.
                    if (flag == 1) {
                        listView.onLeadMoreComplete();
                    }
                    TribeCommentData content = (TribeCommentData) object;
                    if (content.getS() != 1) {
                        showMsg(content.getErr_str());
                        return;
                    }
                    // A reply with no data removes the list footer and only updates the empty
                    // view.
                    if (content.getD() == null || content.getD().getData() == null) {
                        listView.removeFooterView();
                        if (lists.size() == 0){
                            emptyView.setVisibility(View.VISIBLE);
                        }else{
                            emptyView.setVisibility(View.GONE);
                        }
                        return;
                    }
                    lists.addAll(content.getD().getData());
                    adapter.notifyDataSetChanged();
                    // The empty view lives inside headView and is shown only while there are no
                    // comments.
                    if (lists.size() > 0){
                        emptyView.setVisibility(View.GONE);
                    }else{
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onError(String s) {
                    if (flag == 1) {
                        listView.onLeadMoreComplete();
                    }
                    showMsg(s);
                }

                @Override
                public void onNetDisconnect() {
                    if (flag == 1) {
                        listView.onLeadMoreComplete();
                    }
                    showMsg("网络未连接");
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Detach this screen's listener so the running task no longer holds the finished activity.
        if (downloadManager != null && mvInfo != null) {
            DownloadInfo downloadInfo = downloadManager.getDownloadInfo(mvInfo.getDownKey());
            // Only this screen's own listener is cleared; a listener set elsewhere on the same
            // task is left in place.
            if (downloadInfo != null && downloadInfo.getListener() == downloadListener) {
                downloadInfo.setListener(null);
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request and result code, carrying a playIndex other than -1, rebuild the
        // player. playIndex itself is only logged. Clearing the guard lets initVideo set the
        // player up again from the current mvInfo and the stored recommendations.
        if (requestCode == 1144 && resultCode == 322 && data != null){
            int playIndex = data.getIntExtra("playIndex", -1);
            if (playIndex != -1){
                debugError("getContext " + " playIndex = " + playIndex);
                cVideoViewSetup = false;
                initVideo(recommMvInfos);
            }
        }
    }
}
