/*
 * Shows an OST album and its tracks, filling the header at once from an OSTInfo extra when present
 * and then from the server. initialize reads the album id and creates the empty track list and
 * adapter; initView wires the list, the back button and the player bar, then calls requestEmit.
 * requestEmit replaces the list with the server's tracks and markPlaying tells the adapter which
 * row plays; onMusicState repeats that whenever the player changes track or state. Tapping a row
 * plays it with this album's list as the player's track list.
 */
package com.briterex.hanju.ttkvod.ost;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lzy.okserver.download.DownloadManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.briterex.hanju.R;
import com.briterex.hanju.entity.OSTDetail;
import com.briterex.hanju.entity.OSTInfo;
import com.briterex.hanju.http.OSTHttpManage;
import com.briterex.hanju.http.OnHttpResponseListener;
import com.briterex.hanju.ttkvod.music.HJMusicPlayer;
import com.briterex.hanju.ttkvod.music.MusicInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * An OST album: its cover, name and tracks. A row plays its track through the music player; its
 * menu downloads or deletes it and its MV button opens the MV. Opened with "extraOstInfo" (an
 * OSTInfo) or "extraOstId" (the album id).
 */
public class OstInfoActivity extends BaseMusicPlayActivity {

	public static final String EXTRA_OST_ID = "extraOstId";
	public static final String EXTRA_OST_INFO = "extraOstInfo";

	int ostId;
	List<MusicInfo> lists;
	OSTAdapter adapter;
	ListView listView;
	ImageView ostImage;
	TextView ostName, ostNum;
	View emptyView;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_ost_info;
	}

	@Override
	protected void initialize() {
		OSTInfo ostInfo = (OSTInfo) getIntent().getSerializableExtra(EXTRA_OST_INFO);
		// The OSTInfo's id wins; without it the plain id extra is used, and 0 when neither is
		// given.
		ostId = ostInfo != null ? ostInfo.getId() : getIntent().getIntExtra(EXTRA_OST_ID, 0);
		lists = new ArrayList<MusicInfo>();
		adapter = new OSTAdapter(lists, that, DownloadManager.getInstance());
	}

	@Override
	protected void initView() {
		ostImage = (ImageView) findViewById(R.id.ostImage);
		ostName = (TextView) findViewById(R.id.ostName);
		ostNum = (TextView) findViewById(R.id.ostNum);
		emptyView = findViewById(R.id.emptyView);
		listView = (ListView) findViewById(R.id.listView);
		listView.setEmptyView(emptyView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The whole album list is passed so the player can go on to the track after this
				// one.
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
		// The header is drawn from the extra right away; the server's info, when it has one,
		// redraws it after the request.
		OSTInfo ostInfo = (OSTInfo) getIntent().getSerializableExtra(EXTRA_OST_INFO);
		if (ostInfo != null) {
			showHead(ostInfo);
		}
		requestEmit();
	}

	private void showHead(OSTInfo info) {
		ImageLoader.getInstance().displayImage(info.getPic(), ostImage, application.disPlayOption());
		ostName.setText(info.getName());
		ostNum.setText("共" + info.getNum() + "首");
	}

	private void requestEmit() {
		OSTHttpManage.getInstance().ostInfo(ostId, 0, new OnHttpResponseListener() {
			@Override
			public void onSucces(Object response, boolean isCache) {
				OSTDetail detail = (OSTDetail) response;
				// Any status but 1 shows the server's error text and leaves the list as it was.
				if (detail.getS() != 1) {
					showMsg(detail.getErr_str());
					return;
				}
				if (detail.getD() == null) {
					return;
				}
				if (detail.getD().getInfo() != null) {
					showHead(detail.getD().getInfo());
				}
				// Cleared before adding so a second response does not duplicate the tracks; a
				// response with no data leaves the list empty.
				lists.clear();
				if (detail.getD().getData() != null) {
					lists.addAll(detail.getD().getData());
				}
				markPlaying();
			}

			@Override
			public void onNetDisconnect() {
				showMsg("网络未连接");
			}

			@Override
			public void onError(String error) {
				showMsg("加载失败");
			}
		});
	}

	/**
	 * Highlights the row of the track that plays (if it is one of this album's).
	 */
	void markPlaying() {
		int index = -1;
		if (HJMusicPlayer.curMusicInfo != null) {
			for (int i = 0; i < lists.size(); i++) {
				// No break: if the same id appears twice, the last row wins.
				if (lists.get(i).getId() == HJMusicPlayer.curMusicInfo.getId()) {
					index = i;
				}
			}
		}
		adapter.setPlayIndex(index);
		// -1 when the playing track is not in this album, otherwise 1 playing or 0 paused; e.g.
		// the third track paused gives index 2, state 0.
		adapter.setIsPlaying(index == -1 ? -1 : HJMusicPlayer.isPlaying() ? 1 : 0);
	}

	@Override
	public void onMusicState(MusicInfo musicInfo, boolean playing) {
		// super updates the player bar first; the row highlight is then recomputed from
		// HJMusicPlayer's current track.
		super.onMusicState(musicInfo, playing);
		markPlaying();
	}
}
