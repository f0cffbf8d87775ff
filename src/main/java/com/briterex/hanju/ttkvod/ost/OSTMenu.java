/*
 * Builds a bottom dialog for one OST track whose single action is fixed when create runs: "删除" if
 * DownloadManager already has a task under the track's download key, otherwise "下载". create has to
 * run before show, since show displays the dialog create builds. Download asks ParseMusicUtil for
 * a remote address and adds a task carrying the MusicInfo as its data; delete removes the task and
 * the file. The listener hears onStart after a task is added and onDelete after removal.
 */
package com.briterex.hanju.ttkvod.ost;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okserver.download.DownloadInfo;
import com.lzy.okserver.download.DownloadManager;
import com.briterex.hanju.R;
import com.briterex.hanju.file.RootFile;
import com.briterex.hanju.ttkvod.BaseActivity;
import com.briterex.hanju.ttkvod.music.MusicInfo;

import java.io.File;

/**
 * The menu of an OST track row: download it (into the music folder; onStart when the task is
 * added) or, once it has a task, delete the task and its file (onDelete).
 */
public class OSTMenu {

	public interface OnStartDownloadListener {
		void onStart();

		void onDelete(MusicInfo musicInfo);
	}

	BaseActivity baseActivity;
	MusicInfo musicInfo;
	DownloadManager downloadManager;
	OnStartDownloadListener listener;
	Dialog dialog;

	public OSTMenu(BaseActivity baseActivity, MusicInfo musicInfo, DownloadManager downloadManager,
			OnStartDownloadListener listener) {
		this.baseActivity = baseActivity;
		this.musicInfo = musicInfo;
		this.downloadManager = downloadManager;
		this.listener = listener;
	}

	public void create() {
		dialog = new Dialog(baseActivity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = baseActivity.getLayoutView(R.layout.ost_menu_layout);
		((TextView) view.findViewById(R.id.ostMenuTitle)).setText(musicInfo.getName());
		// Read once here; if the task appears or goes while the dialog is open, the button still
		// does what its label said.
		final boolean hasTask = downloadManager.getDownloadInfo(musicInfo.getDownKey()) != null;
		TextView action = (TextView) view.findViewById(R.id.ostMenuAction);
		action.setText(hasTask ? "删除" : "下载");
		action.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissed before acting, so the dialog is gone even while a download still waits
				// on its address.
				dialog.dismiss();
				if (hasTask) {
					delete();
				} else {
					download();
				}
			}
		});
		view.findViewById(R.id.ostMenuCancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		if (window != null) {
			window.setGravity(Gravity.BOTTOM);
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}

	public void show() {
		dialog.show();
	}

	private void download() {
		// allowLocal false: a finished download is never returned as the source, so the task
		// always gets a remote address.
		new ParseMusicUtil(baseActivity).parse(musicInfo, false, new ParseMusicUtil.OnSourceResponeListener() {
			@Override
			public void onSource(String source, boolean isLocal) {
				if (TextUtils.isEmpty(source)) {
					baseActivity.showMsg("URL解析失败");
					return;
				}
				// Set on the shared manager just before the task is added, so this task saves into
				// the music cache folder.
				downloadManager.setTargetFolder(RootFile.getMusicCacheFiles().getPath());
				// The file name comes from the track's own path, and the MusicInfo is stored as
				// the task data, which the downloaded-tracks screen reads back with getData.
				downloadManager.addTask(new File(musicInfo.getFilePath()).getName(), musicInfo.getDownKey(), musicInfo,
						OkGo.get(source), null, false);
				baseActivity.showMsg("正在下载" + musicInfo.getName());
				if (listener != null) {
					listener.onStart();
				}
			}
		});
	}

	private void delete() {
		DownloadInfo info = downloadManager.getDownloadInfo(musicInfo.getDownKey());
		if (info != null) {
			// The task's folder is copied onto the track before its path is read, so the file
			// deleted below is the one in the folder the task used.
			musicInfo.setTargetFolder(info.getTargetFolder());
		}
		downloadManager.removeTask(musicInfo.getDownKey());
		new File(musicInfo.getFilePath()).delete();
		baseActivity.showMsg("已删除");
		if (listener != null) {
			listener.onDelete(musicInfo);
		}
	}
}
