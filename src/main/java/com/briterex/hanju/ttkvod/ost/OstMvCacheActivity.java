/*
 * Builds its track list from DownloadManager's tasks whose data is a MusicInfo, marking each as
 * coming from a download and pointing it at the task's folder. The OST tab lists them through an
 * OSTAdapter allowed to delete, and shows the empty view when the adapter reports the list
 * emptied. The MV tab adds MvCacheFragment only the first time it is chosen and afterwards just
 * toggles visibility. onMusicState highlights the playing track's row.
 */
package com.briterex.hanju.ttkvod.ost;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.lzy.okserver.download.DownloadInfo;
import com.lzy.okserver.download.DownloadManager;
import com.briterex.hanju.R;
import com.briterex.hanju.file.RootFile;
import com.briterex.hanju.ttkvod.music.HJMusicPlayer;
import com.briterex.hanju.ttkvod.music.MusicInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的OST: the downloaded tracks (play, delete through the row menu) and, on the other tab, the
 * downloaded MVs (MvCacheFragment).
 */
public class OstMvCacheActivity extends BaseMusicPlayActivity {

	RadioGroup cacheRadioGroup;
	View ostCacheLayout, mvCacheContent, emptyView;
	ListView listView;
	List<MusicInfo> lists;
	OSTAdapter adapter;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_ost_mv_cache;
	}

	@Override
	protected void initialize() {
		DownloadManager downloadManager = DownloadManager.getInstance();
		// Set before the tasks are read, so the shared manager points at the music cache folder on
		// this screen.
		downloadManager.setTargetFolder(RootFile.getMusicCacheFiles().getPath());
		lists = new ArrayList<MusicInfo>();
		for (DownloadInfo info : downloadManager.getAllTask()) {
			// Tasks in the same manager whose data is not a MusicInfo are skipped.
			if (info != null && info.getData() instanceof MusicInfo) {
				MusicInfo musicInfo = (MusicInfo) info.getData();
				// The task's folder is copied on so the track's file path points where the task
				// saved it, and setIsFromDownload marks it as a downloaded track.
				musicInfo.setTargetFolder(info.getTargetFolder());
				musicInfo.setIsFromDownload(1);
				lists.add(musicInfo);
			}
		}
		adapter = new OSTAdapter(lists, that, downloadManager);
		adapter.setCanDelete(true);
		adapter.setOnListEmptyListener(new OSTAdapter.OnListEmptyListener() {
			@Override
			public void onEmpty() {
				emptyView.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	protected void initView() {
		ostCacheLayout = findViewById(R.id.ostCacheLayout);
		mvCacheContent = findViewById(R.id.mvCacheContent);
		emptyView = findViewById(R.id.emptyView);
		listView = (ListView) findViewById(R.id.listView);
		listView.setEmptyView(emptyView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				playTrack(lists.get(position), lists);
			}
		});
		findViewById(R.id.backImage).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initPlayBar();
		cacheRadioGroup = (RadioGroup) findViewById(R.id.cacheRadioGroup);
		cacheRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				boolean mv = checkedId == R.id.mvCacheBtn;
				ostCacheLayout.setVisibility(mv ? View.GONE : View.VISIBLE);
				mvCacheContent.setVisibility(mv ? View.VISIBLE : View.GONE);
				// The fragment is looked up in its container first, so switching tabs back and
				// forth adds it only once.
				if (mv && getSupportFragmentManager().findFragmentById(R.id.mvCacheContent) == null) {
					getSupportFragmentManager().beginTransaction().add(R.id.mvCacheContent, new MvCacheFragment()).commit();
				}
			}
		});
		// Starts on the OST tab; when this changes the checked button, the listener above shows
		// the tracks and hides the MV container.
		cacheRadioGroup.check(R.id.ostCacheBtn);
	}

	@Override
	public void onMusicState(MusicInfo musicInfo, boolean playing) {
		super.onMusicState(musicInfo, playing);
		int index = -1;
		// The null check sits in the loop condition, so a stopped player (null track) leaves index
		// -1 and both adapter values at -1, clearing the highlight.
		for (int i = 0; musicInfo != null && i < lists.size(); i++) {
			if (lists.get(i).getId() == musicInfo.getId()) {
				index = i;
			}
		}
		adapter.setPlayIndex(index);
		adapter.setIsPlaying(index == -1 ? -1 : HJMusicPlayer.isPlaying() ? 1 : 0);
	}
}
