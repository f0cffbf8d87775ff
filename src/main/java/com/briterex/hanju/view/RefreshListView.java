/*
 * Adds a text header and a text footer to a ListView and drives them from touch and scroll events.
 * onTouchEvent tracks the finger from where a pull began at the top and updates the header text as
 * the distance passes the threshold. On release it either starts a refresh or hides the header.
 * The internal scroll listener starts a load when scrolling stops at the last row, then passes
 * every event on to the caller's listener. The refreshing and loadingMore flags block repeats, and
 * a running refresh also blocks loading more.
 */
package com.briterex.hanju.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with a pull-down refresh header and a load-more footer. Pulling the list down from
 * its top past 60dp and letting go calls onRefresh; scrolling to the end or tapping the footer
 * calls onLeadMore. Each runs once until its onRefreshComplete / onLeadMoreComplete.
 */
public class RefreshListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();

		void onLeadMore();
	}

	private TextView headerView;
	private TextView footerView;
	private OnRefreshListener onRefreshListener;
	/**
	 * The caller's listener. The overridden setOnScrollListener stores it here instead of
	 * replacing the internal listener.
	 */
	private OnScrollListener userScrollListener;
	private boolean refreshing;
	private boolean loadingMore;
	private boolean headerRemoved;
	private boolean footerRemoved;
	/**
	 * Y where the current pull started, or -1 while no pull is being tracked.
	 */
	private float downY = -1;
	/**
	 * 60dp in pixels; for example 180 px at density 3.
	 */
	private int threshold;

	public RefreshListView(Context context) {
		this(context, null);
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		threshold = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
		headerView = makeLabel(context, "下拉刷新");
		headerView.setVisibility(View.GONE);
		// The header and footer are added as not selectable, so item clicks skip them. Both still
		// count in getCount(), even while the header is GONE.
		addHeaderView(headerView, null, false);
		footerView = makeLabel(context, "加载更多");
		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footerView, null, false);
		// super is called directly to install the internal listener, because the override below
		// only stores the caller's listener.
		super.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// getCount() includes the header and the footer, so this fires once scrolling
				// stops with the footer row in view. For example, 20 rows plus header and footer
				// give a count of 22, so the last index is 21.
				if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() >= getCount() - 1) {
					startLoadMore();
				}
				if (userScrollListener != null) {
					userScrollListener.onScrollStateChanged(view, scrollState);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (userScrollListener != null) {
					userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
			}
		});
	}

	private static TextView makeLabel(Context context, String text) {
		TextView label = new TextView(context);
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
		label.setPadding(pad, pad, pad, pad);
		label.setGravity(Gravity.CENTER);
		label.setTextColor(0xff888888);
		label.setText(text);
		return label;
	}

	public void setonRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// Does not call super, so the internal load-more listener stays in place.
		userScrollListener = l;
	}

	/**
	 * Shows the header refreshing and calls onRefresh, as a pull would.
	 */
	public void autoRefresh() {
		// Does nothing while a refresh is running or after the header has been removed.
		if (refreshing || headerRemoved) {
			return;
		}
		refreshing = true;
		headerView.setText("正在刷新...");
		headerView.setVisibility(View.VISIBLE);
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh();
		}
	}

	/**
	 * The caller must call this when loading ends. Until then, pulls are ignored and load-more
	 * stays blocked.
	 */
	public void onRefreshComplete() {
		refreshing = false;
		headerView.setText("下拉刷新");
		headerView.setVisibility(View.GONE);
	}

	public void onRefreshFail() {
		onRefreshComplete();
	}

	public void onLeadMoreComplete() {
		loadingMore = false;
		footerView.setText("加载更多");
	}

	private void startLoadMore() {
		// Allows one load at a time, none during a refresh, and none after removeFooterView().
		if (loadingMore || refreshing || footerRemoved) {
			return;
		}
		loadingMore = true;
		footerView.setText("正在加载...");
		if (onRefreshListener != null) {
			onRefreshListener.onLeadMore();
		}
	}

	/**
	 * Removes the pull-to-refresh header (pulling then does nothing).
	 */
	public void removeHeaderView() {
		headerRemoved = true;
		removeHeaderView(headerView);
	}

	/**
	 * Removes the load-more footer (no more pages).
	 */
	public void removeFooterView() {
		footerRemoved = true;
		removeFooterView(footerView);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A pull can begin only while the first position (the header) is on screen.
		boolean canPull = !headerRemoved && getFirstVisiblePosition() == 0;
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downY = canPull ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				// Tracking can start in the middle of a gesture. A scroll that reaches the top
				// during the move turns into a pull from that point.
				if (downY < 0 && canPull) {
					downY = ev.getY();
				}
				// Only downward distance shows the header. With a 180 px threshold, a 200 px pull
				// reads 松开刷新 and a 100 px pull reads 下拉刷新.
				if (downY >= 0 && !refreshing && ev.getY() - downY > 0) {
					headerView.setVisibility(View.VISIBLE);
					headerView.setText(ev.getY() - downY > threshold ? "松开刷新" : "下拉刷新");
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (downY >= 0 && !refreshing) {
					// Only an UP event past the threshold refreshes. A CANCEL or a short pull
					// hides the header instead.
					if (ev.getAction() == MotionEvent.ACTION_UP && ev.getY() - downY > threshold) {
						autoRefresh();
					} else {
						headerView.setVisibility(View.GONE);
					}
				}
				downY = -1;
				break;
		}
		// The event always goes on to ListView, so the list keeps scrolling while a pull is
		// tracked.
		return super.onTouchEvent(ev);
	}
}
