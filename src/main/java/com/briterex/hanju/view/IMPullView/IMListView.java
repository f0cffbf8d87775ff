package com.briterex.hanju.view.IMPullView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The message list of a chat: a ListView that keeps its end in view as messages are added.
 */
public class IMListView extends ListView {

	public IMListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTranscriptMode(TRANSCRIPT_MODE_ALWAYS_SCROLL);
		setStackFromBottom(true);
		setDividerHeight(0);
	}
}
