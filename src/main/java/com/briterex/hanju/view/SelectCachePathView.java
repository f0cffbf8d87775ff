/*
 * Inflates view_select_cache_path into itself and wires the two rows to select(type), which marks
 * that row and then notifies the listener. The SD row is hidden when RootFile.getStoragePath(true)
 * returns null or an empty path. The initial mark comes from HanJuVodConfig without calling the
 * listener. The view stores no choice itself, so saving the choice is up to the listener.
 */
package com.briterex.hanju.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briterex.hanju.R;
import com.briterex.hanju.comfig.HanJuVodConfig;
import com.briterex.hanju.file.RootFile;

/**
 * The cache-location picker of the settings: phone memory (1) or the SD card (2, shown only when
 * a removable volume is mounted). Marks the stored choice and reports a tap to the listener.
 */
public class SelectCachePathView extends LinearLayout {

	public interface OnSelectListener {
		void onSelect(int type);
	}

	private OnSelectListener selectListener;
	private TextView phoneText, sdText;

	public SelectCachePathView(Context context) {
		this(context, null);
	}

	public SelectCachePathView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.view_select_cache_path, this, true);
		phoneText = (TextView) findViewById(R.id.selectPhoneText);
		sdText = (TextView) findViewById(R.id.selectSdText);
		// TextUtils.isEmpty covers both null and the empty string.
		if (TextUtils.isEmpty(RootFile.getStoragePath(true))) {
			findViewById(R.id.selectSdLayout).setVisibility(GONE);
		}
		findViewById(R.id.selectPhoneLayout).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				select(1);
			}
		});
		findViewById(R.id.selectSdLayout).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				select(2);
			}
		});
		// Uses mark() rather than select(), so building the view does not fire the listener (which
		// cannot be set yet in any case).
		mark(HanJuVodConfig.isCacheVideoRemovedSD() ? 2 : 1);
	}

	public void setSelectListener(OnSelectListener selectListener) {
		this.selectListener = selectListener;
	}

	private void select(int type) {
		mark(type);
		if (selectListener != null) {
			selectListener.onSelect(type);
		}
	}

	private void mark(int type) {
		// The selected state drives each row's look. Type 1 or 2 selects exactly one row; any
		// other value selects neither.
		phoneText.setSelected(type == 1);
		sdText.setSelected(type == 2);
	}
}
