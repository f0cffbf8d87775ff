// Stand-in for a pull-to-refresh library's base view (com.shendou.pull_to_refresh): a vertical
// LinearLayout holding a header label, the wrapped view and a footer label. Dragging down while the
// wrapped view is at its top (or, in Mode.BOTH, up while it is at its bottom) shows the label; letting
// go past a threshold keeps it shown with the refreshing text and calls OnRefreshListener.onRefresh,
// until onRefreshComplete hides it again.
package com.shendou.pull_to_refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        /** Pull down at the top only (the default). */
        PULL_FROM_START,
        /** Pull down at the top and up at the bottom. */
        BOTH
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** The texts of the header, the footer, or both. */
    public class LoadingLayoutProxy {
        private final boolean start;
        private final boolean end;

        LoadingLayoutProxy(boolean start, boolean end) {
            this.start = start;
            this.end = end;
        }

        public void setPullLabel(CharSequence label) {
            if (start) headerLabels[0] = label;
            if (end) footerLabels[0] = label;
        }

        public void setReleaseLabel(CharSequence label) {
            if (start) headerLabels[1] = label;
            if (end) footerLabels[1] = label;
        }

        public void setRefreshingLabel(CharSequence label) {
            if (start) headerLabels[2] = label;
            if (end) footerLabels[2] = label;
        }
    }

    protected final T mRefreshableView;
    /** True once the header, wrapped view and footer are in place; later children go to the subclass. */
    protected final boolean mLayoutReady;
    private final TextView header;
    private final TextView footer;
    private final CharSequence[] headerLabels = {"下拉刷新", "松开刷新", "正在刷新"};
    private final CharSequence[] footerLabels = {"上拉加载", "松开加载", "正在加载"};
    private final int touchSlop;
    private final int threshold;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> listener;
    private boolean refreshing;
    private float downY;
    private TextView pulling;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (60 * getResources().getDisplayMetrics().density);
        header = label(context);
        footer = label(context);
        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableView.setId(View.NO_ID);
        mRefreshableView.setVisibility(View.VISIBLE);   // the wrapper's own visibility hides or shows it
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mLayoutReady = true;
    }

    /** The wrapped view, made with this view's XML attributes (so e.g. a grid's column count applies). */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    private static TextView label(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(0, pad, 0, pad);
        view.setVisibility(GONE);
        return view;
    }

    public void setMode(Mode mode) {
        this.mode = mode == null ? Mode.PULL_FROM_START : mode;
    }

    /** No indicator arrows are drawn here, so there is nothing to show or hide. */
    public void setShowIndicator(boolean show) {
    }

    public LoadingLayoutProxy getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        return new LoadingLayoutProxy(includeStart, includeEnd);
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.listener = listener;
    }

    /** True while the header is shown (pulling or refreshing from the top). */
    public boolean isHeaderShown() {
        return header.getVisibility() == VISIBLE;
    }

    /** True while the footer is shown (pulling or loading from the bottom). */
    public boolean isFooterShown() {
        return footer.getVisibility() == VISIBLE;
    }

    public void onRefreshComplete() {
        refreshing = false;
        pulling = null;
        header.setVisibility(GONE);
        footer.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (refreshing || !isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pulling = null;
                return false;
            case MotionEvent.ACTION_MOVE:
                return startPull(event.getY() - downY);
            default:
                return false;
        }
    }

    /** Starts a pull when dy goes past the touch slop towards an end the wrapped view can't scroll to. */
    private boolean startPull(float dy) {
        if (dy > touchSlop && !mRefreshableView.canScrollVertically(-1)) {
            pulling = header;
        } else if (dy < -touchSlop && mode == Mode.BOTH && !mRefreshableView.canScrollVertically(1)) {
            pulling = footer;
        }
        return pulling != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (refreshing || !isEnabled()) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // Nothing under the finger took the touch: keep the gesture, it may become a pull.
            downY = event.getY();
            pulling = null;
            return true;
        }
        if (pulling == null && (action != MotionEvent.ACTION_MOVE || !startPull(event.getY() - downY))) {
            return true;
        }
        CharSequence[] labels = pulling == header ? headerLabels : footerLabels;
        float distance = Math.abs(event.getY() - downY);
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                pulling.setVisibility(VISIBLE);
                pulling.setText(distance >= threshold ? labels[1] : labels[0]);
                return true;
            case MotionEvent.ACTION_UP:
                if (distance >= threshold) {
                    refreshing = true;
                    pulling.setVisibility(VISIBLE);
                    pulling.setText(labels[2]);
                    if (listener != null) {
                        listener.onRefresh(this);
                    }
                } else {
                    onRefreshComplete();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                onRefreshComplete();
                return true;
            default:
                return true;
        }
    }
}
