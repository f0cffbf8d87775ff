/*
 * Plays a list of MV and news items full screen, taking the list from the launching intent's
 * "extraData" extra. A PlayMvListFragment shows the list in a side panel. Tapping an item, the end
 * of a video and the player's next control all lead to changePlay, which fetches the item's
 * details, resolves a playable URL asynchronously, then resets the DiuVideoView2 and starts it.
 * goNext steps playIndex through the list, and finish hands playIndex back to the caller with
 * result code 322. cNeedPause is set on resume and cleared on any back exit, and onPause passes it
 * to recoverPrevVideoView.
 */
package com.briterex.hanju.ttkvod.mv;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.briterex.hanju.R;
import com.briterex.hanju.entity.MovieInfo;
import com.briterex.hanju.entity.MoviePlayData;
import com.briterex.hanju.entity.MvDetali;
import com.briterex.hanju.entity.MvInfo;
import com.briterex.hanju.entity.NewInfo;
import com.briterex.hanju.entity.NewsInfoData;
import com.briterex.hanju.entity.VideoInfo;
import com.briterex.hanju.http.AbstractHttpRepsonse;
import com.briterex.hanju.http.NewsHttpManage;
import com.briterex.hanju.http.OSTHttpManage;
import com.briterex.hanju.http.OnHttpResponseListener;
import com.briterex.hanju.ttkvod.BaseActivity;
import com.briterex.hanju.ttkvod.info.RequestPlayUtil;
import com.briterex.hanju.ttkvod.music.MusicSendMessageManage;

import java.util.ArrayList;
import java.util.List;

public class FullVideoActivity extends BaseActivity {

	/**
	 * Intent key for the items to play: a serializable ArrayList holding MvInfo or NewInfo
	 * objects. Items of any other type show blank rows and only hide the panel when picked.
	 */
	public static final String EXTRA_DATA = "extraData";

	private TextView cLabTitle;
    private View cTopBar;
	private View cBackBtn;
	/**
	 * Passed to recoverPrevVideoView in onPause; true after every resume, false once the user
	 * leaves through the back button, back key or back press.
	 */
	private boolean cNeedPause;
	private DiuVideoView2 cDiuVideoView;
    /**
     * Shared by the item callback and goNext; null when the extra is missing, in which case goNext
     * does nothing and the fragment gets an empty list.
     */
    public List<Object> lists;
    private View fragmentParent;
    private View hideBtn;

    private VideoInfo tempVideoInfo;
    /**
     * -1 means no item has been picked on this screen yet, so the first goNext moves to index 0;
     * it is returned to the caller as the "playIndex" extra.
     */
    private int playIndex = -1;

    @Override
    protected int getLayoutId() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_full_video;
    }

    @Override
    protected void initView() {

        // Unchecked cast. A missing extra yields null, which setLists ignores.
        lists = (ArrayList<Object>)getIntent().getSerializableExtra(EXTRA_DATA);

        PlayMvListFragment f = new PlayMvListFragment();
        f.setLists(lists);
        f.setOnItemPlayListener(new OnItemPlayListener() {
            @Override
            public void onItemPlay(int index) {
                // The index is the tapped list position; if get throws, the exception is only
                // printed, and playIndex keeps the new value.
                try{
                    playIndex = index;
                    changePlay(lists.get(index));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        addFragment(f);

        hideBtn = findViewById(R.id.hideBtn);
        fragmentParent = findViewById(R.id.fragmentParent);

        hideBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides only the list panel; playback is not touched.
                fragmentParent.setVisibility(View.GONE);
            }
        });

		cBackBtn = findViewById(R.id.video_full_back);
        cBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared before finish so that the onPause that follows passes false to
                // recoverPrevVideoView.
                cNeedPause = false;
                finish();
            }
        });
        cTopBar = findViewById(R.id.video_full_top_bar);
        // Starts hidden and follows the player's control overlay through the callbacks below.
        cTopBar.setVisibility(View.GONE);

		cDiuVideoView = (DiuVideoView2) findViewById(R.id.diuVideoView);
		cDiuVideoView.setFull(true);
		cDiuVideoView.setOnControlVisibilityChange(new OnControlVisibilityChange() {
			@Override
			public void onControlShowed() {
                cTopBar.setVisibility(View.VISIBLE);
            }

			@Override
			public void onControlHided() {
                cTopBar.setVisibility(View.GONE);
            }
		});
		cDiuVideoView.setOnChangeToSmall(new OnChangeToSmall() {
			@Override
			public void changeToSmall() {
				// Switching back to the small player simply closes this screen.
				finish();
			}
		});

        cDiuVideoView.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion() {
                //播放下一个
                goNext();
            }
        });

        cDiuVideoView.setOnSelectListener(new DiuVideoView2.OnSelectListener() {
            @Override
            public void onSelectShow() {
                fragmentParent.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSelectHide() {
                fragmentParent.setVisibility(View.GONE);
            }

            @Override
            public void onNext() {
                goNext();
            }
        });

		cLabTitle = (TextView) findViewById(R.id.video_full_title);
		// The first title comes from the video DiuVideoView2 already reports as playing, or is
		// empty if there is none; playImmediately then plays that video here.
		tempVideoInfo = DiuVideoView2.getPlayingVideo() == null ? null : DiuVideoView2.getPlayingVideo().getVideoInfo();
		cLabTitle.setText(tempVideoInfo == null ? "" : tempVideoInfo.getTitle());

		cDiuVideoView.playImmediately();
	}

    /**
     * Moves playIndex forward and closes the screen once it runs past the end. With 3 items,
     * playIndex goes from 2 to 3 and finish is called, reporting the last index played, 2.
     */
    private void goNext(){
        // With no list the call is a no-op, so completion on an empty screen leaves the player as
        // it is.
        if(lists != null){
            playIndex ++;
            if(playIndex >= lists.size()){
                playIndex = lists.size() - 1;
                finish();
            }else{
                changePlay(lists.get(playIndex));
            }
        }
    }

    /**
     * Hides the panel and shows the new title at once. The video keeps playing the old source
     * until the asynchronous lookup succeeds, and a failed lookup leaves it that way.
     */
    private void changePlay(final Object obj){

        fragmentParent.setVisibility(View.GONE);

        if(obj instanceof MvInfo){
            final MvInfo mvInfo = (MvInfo)obj;
            cLabTitle.setText(mvInfo.getName());
            // MV branch: fetch the MV details. Only s == 1 with a non-null d and info goes on to
            // source parsing; other s values show err_str.
            OSTHttpManage.getInstance().mvInfo(mvInfo.getId(), new OnHttpResponseListener() {
                @Override
                public void onSucces(Object obj, boolean isCache) {
                    MvDetali bean = (MvDetali)obj;
                    if (bean.getS() != 1) {
                        showMsg(bean.getErr_str());
                    } else {
                        if(bean.getD() == null || bean.getD().getInfo() == null){
                            return;
                        }
                        final MvInfo info = bean.getD().getInfo();
                        // The id from the list item is copied onto the fetched details because
                        // ParseMvUtil's fallback parse request is keyed by info.getId().
                        info.setId(mvInfo.getId());
                        ParseMvUtil parseMvUtil = new ParseMvUtil(that);
                        parseMvUtil.parse(info, new ParseMvUtil.OnSourceResponeListener() {
                            @Override
                            public void onSource(String source, boolean isLocal) {
                                // Music playback is stopped before the video starts.
                                MusicSendMessageManage.sendStop();
                                debugError("修改播放地址");
                                VideoInfo videoInfo = new VideoInfo();
                                videoInfo.setPoster(info.getPic());
                                videoInfo.setSource_url(source);
                                videoInfo.setTitle(info.getName());

                                // Same order in both branches: reset the player, set the path
                                // without preparing, attach the info for title and poster, then
                                // start.
                                cDiuVideoView.restore();
                                cDiuVideoView.setVideoPathNoPrepare(videoInfo.getSource_url());
                                cDiuVideoView.setVideoInfo(videoInfo);
                                cDiuVideoView.playStart();
                            }
                        });
                    }
                }

                // Disconnects and errors are ignored here, so the old video keeps playing under
                // the new title.
                @Override
                public void onNetDisconnect() {

                }

                @Override
                public void onError(String error) {

                }
            });
        }else if(obj instanceof NewInfo){

            final NewInfo newInfo = (NewInfo)obj;
            cLabTitle.setText(newInfo.getTitle());
            // News branch: fetch the news item, then build a one-episode PlayData from its pdid,
            // source and play_data so RequestPlayUtil can resolve video paths.
            NewsHttpManage.getInstance().getNewInfo(newInfo.getId(), new AbstractHttpRepsonse() {
                @Override
                public void onSucces(Object obj, boolean isCache) {
                    NewsInfoData data = (NewsInfoData) obj;
                    if (data.getS() != 1) {
                        showMsg(data.getErr_str());
                    } else {
                        if(data.getD() == null || data.getD().getInfo() == null){
                            return;
                        }
                        final NewInfo info =  data.getD().getInfo();

                        MoviePlayData.PlayData playData = new MoviePlayData.PlayData();
                        playData.setId(info.getId());
                        playData.setNum(1);
                        playData.setPdid(info.getPdid());
                        playData.setSource(info.getSource());
                        playData.setPlay_data(info.getPlay_data());
                        MovieInfo movieInfo = new MovieInfo();
                        movieInfo.setId(info.getId());
                        movieInfo.setName(info.getTitle());
                        RequestPlayUtil play = new RequestPlayUtil(that, movieInfo, new RequestPlayUtil.OnSendSource() {
                            @Override
                            public void onSend(Intent intent) {
                                // Only the first resolved path is played; a null or empty array
                                // leaves the current video running.
                                String [] sources = intent.getStringArrayExtra("extra_video_paths");
                                if(sources == null || sources.length == 0){
                                    return;
                                }else{
                                    MusicSendMessageManage.sendStop();
                                    VideoInfo videoInfo = new VideoInfo();
                                    videoInfo.setPoster(info.getPoster());
                                    videoInfo.setSource_url(sources[0]);
                                    videoInfo.setTitle(info.getTitle());
                                    debugError("修改播放地址");

                                    cDiuVideoView.restore();
                                    cDiuVideoView.setVideoPathNoPrepare(videoInfo.getSource_url());
                                    cDiuVideoView.setVideoInfo(videoInfo);
                                    cDiuVideoView.playStart();
                                }
                            }

                            @Override
                            public void onLoadUrl() {

                            }

                            @Override
                            public void onCache(boolean cache) {

                            }

                            @Override
                            public void onStartLoad() {

                            }

                            @Override
                            public void onError() {

                            }
                        });
                        // The resolved paths arrive through onSend above.
                        play.retryPlaySource(playData, null, 1);
                    }
                }
            });
        }

    }

    /**
     * Adds the fragment if the container is empty, otherwise replaces what is there, so the
     * container holds at most one list fragment.
     */
    public void addFragment(Fragment fragment) {
        FragmentManager mFgManager = getSupportFragmentManager();
        Fragment f = mFgManager.findFragmentById(R.id.fragmentContent);
        FragmentTransaction transaction = mFgManager.beginTransaction();
        if (f == null) {
            transaction.add(R.id.fragmentContent, fragment);
        } else {
            transaction.replace(R.id.fragmentContent, fragment);
        }
        transaction.commit();
    }

    @Override
    protected void initialize() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        cNeedPause = true;
    }

    @Override
    public void finish() {

        Intent intent = new Intent();
        intent.putExtra("playIndex",playIndex);
        // Every close, including back presses, goes through here. The caller receives playIndex,
        // or -1 if no item was picked; past the end it stays on the last index.
        setResult(322, intent);

        super.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // A false value comes only from a back exit, so the player can tell leaving apart from
        // other pauses.
        cDiuVideoView.recoverPrevVideoView(cNeedPause);
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Cleared before super so the onPause that follows sees false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			cNeedPause = false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		cNeedPause = false;
		super.onBackPressed();
	}

	@Override
	public void onSaveInstanceState(Bundle outState,
			PersistableBundle outPersistentState) {
		super.onSaveInstanceState(outState, outPersistentState);
	}

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }
}
