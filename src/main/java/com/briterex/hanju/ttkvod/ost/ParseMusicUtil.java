/*
 * Resolves an OST track to a playable address and hands it to the listener with isLocal. A
 * finished download whose file exists is returned at once when allowLocal is set; otherwise the
 * shared ParseWebView resolves it, and the server's parseMusic is used when the page is in error
 * or its script fails. Server failures show a message instead of reaching the listener.
 */
package com.briterex.hanju.ttkvod.ost;

import com.lzy.okserver.download.DownloadInfo;
import com.lzy.okserver.download.DownloadManager;
import com.briterex.hanju.comfig.HanJuVodConfig;
import com.briterex.hanju.entity.MusicSource;
import com.briterex.hanju.file.RootFile;
import com.briterex.hanju.http.OSTHttpManage;
import com.briterex.hanju.http.OnHttpResponseListener;
import com.briterex.hanju.ttkvod.BaseActivity;
import com.briterex.hanju.ttkvod.info.ParseWebView;
import com.briterex.hanju.ttkvod.music.MusicInfo;

/**
 * Finds what to play for an OST track, as ParseMvUtil does for an MV: its finished download,
 * otherwise the parse page, with the server's music parse as the fallback.
 */
public class ParseMusicUtil {

	public interface OnSourceResponeListener {
		void onSource(String source, boolean isLocal);
	}

	BaseActivity baseActivity;

	public ParseMusicUtil(BaseActivity baseActivity) {
		this.baseActivity = baseActivity;
	}

	public void parse(MusicInfo musicInfo, boolean allowLocal, final OnSourceResponeListener listener) {
		DownloadInfo info = DownloadManager.getInstance().getDownloadInfo(musicInfo.getDownKey());
		if (info != null) {
			// Copied before getFilePath is read below, so the local check looks in the task's
			// folder.
			musicInfo.setTargetFolder(info.getTargetFolder());
		}
		// All four must hold: local allowed, a task, state FINISH and the file still on disk; a
		// finished task whose file was deleted falls through to a remote address.
		if (allowLocal && info != null && info.getState() == DownloadManager.FINISH && RootFile.isExit(musicInfo.getFilePath())) {
			listener.onSource(musicInfo.getFilePath(), true);
			return;
		}
		final int id = musicInfo.getId();
		final OnHttpResponseListener httpListener = new OnHttpResponseListener() {
			@Override
			public void onSucces(Object obj, boolean isCache) {
				MusicSource bean = (MusicSource) obj;
				if (bean == null) {
					return;
				}
				// A status other than 1 or no data shows the server's error text; a null response
				// is dropped without a message.
				if (bean.getS() != 1 || bean.getD() == null) {
					HanJuVodConfig.showMsg(bean.getErr_str());
				} else {
					listener.onSource(bean.getD().getPlay_source(), false);
				}
			}

			@Override
			public void onNetDisconnect() {
				baseActivity.showMsg("网络未连接");
			}

			@Override
			public void onError(String error) {
				baseActivity.showMsg("获取播放地址失败");
			}
		};
		ParseWebView parseWebView = ParseWebView.getInstance(baseActivity);
		// The web page is skipped when already in error; otherwise its script error falls back to
		// the same server request and listener.
		if (parseWebView.isWebError()) {
			OSTHttpManage.getInstance().parseMusic(1, id, httpListener);
		} else {
			parseWebView.requestOst(musicInfo, new ParseWebView.OnWebResponseListenerWrapper(httpListener, new ParseWebView.OnJsErrorListener() {
				@Override
				public void onError() {
					OSTHttpManage.getInstance().parseMusic(1, id, httpListener);
				}
			}));
		}
	}
}
