/*
 * Touch handling drives the header: each move while the list sits at its top adds to pullDistance,
 * which is used as the header's height. On release the header either stays open while onRefresh is
 * called, or collapses. The footer is driven by the list's own scroll listener and by taps, both
 * going through startLoadMore. refreshing and loading block new requests until the caller's stop
 * methods clear them.
 */
package com.pelrerio.mobile.android.outsale.view.XListView;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with pull-to-refresh and load-more. Pulling the list down from its top past the
 * header's height and letting go calls onRefresh; reaching the last row (or tapping the footer)
 * calls onLoadMore. Each stays busy until stopRefresh or stopLoadMore, so a request is not started
 * twice. Both are off until setPullRefreshEnable / setPullLoadEnable turn them on.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private static final int PULL_HEIGHT_DP = 60;

    private IXListViewListener listener;
    private OnScrollListener userScrollListener;
    private TextView headerView;
    private TextView footerView;
    private boolean pullRefreshEnabled;
    private boolean pullLoadEnabled;
    private boolean refreshing;
    private boolean loading;
    /**
     * -1 means no gesture is being tracked.
     */
    private float lastY = -1;
    /**
     * Current header height in pixels during a pull; 0 when not pulling.
     */
    private int pullDistance;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        headerView = makeText(context, "下拉刷新");
        // Zero height hides the header until a pull opens it. Both views are added in the
        // constructor, before any setAdapter call.
        headerView.setHeight(0);
        addHeaderView(headerView, null, false);
        footerView = makeText(context, "查看更多");
        footerView.setVisibility(View.GONE);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footerView, null, false);
        // super is used because this class's setOnScrollListener only stores the caller's
        // listener.
        super.setOnScrollListener(this);
    }

    private TextView makeText(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.GRAY);
        int pad = dp(10);
        view.setPadding(0, pad, 0, pad);
        return view;
    }

    private int dp(float value) {
        // Rounds to the nearest pixel: 60 dp at density 1.5 gives 90, and 10 dp at 2.75 gives 28.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnabled = enable;
        if (!enable) {
            headerView.setHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnabled = enable;
        // Clears any unfinished load so the footer starts fresh.
        loading = false;
        footerView.setText("查看更多");
        footerView.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void stopRefresh() {
        refreshing = false;
        headerView.setText("下拉刷新");
        headerView.setHeight(0);
    }

    public void stopLoadMore() {
        loading = false;
        footerView.setText("查看更多");
    }

    private void startLoadMore() {
        // A load is refused while another load or a refresh is running; a refresh, however, can
        // start while a load is running.
        if (!pullLoadEnabled || loading || refreshing) {
            return;
        }
        loading = true;
        footerView.setText("正在加载...");
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                pullDistance = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // A gesture whose down event was not seen starts tracking at its first move.
                if (lastY < 0) {
                    lastY = ev.getRawY();
                }
                float dy = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                if (pullRefreshEnabled && !refreshing && getFirstVisiblePosition() == 0
                        && (dy > 0 || pullDistance > 0)) {
                    // Uses half the finger movement: a 100 px drag adds 50 px of header, and the
                    // total never drops below 0.
                    pullDistance = Math.max(0, pullDistance + (int) (dy / 2));
                    headerView.setHeight(pullDistance);
                    headerView.setText(pullDistance > dp(PULL_HEIGHT_DP) ? "松开刷新" : "下拉刷新");
                }
                break;
            // Up, cancel and any other action end the pull.
            default:
                lastY = -1;
                if (pullDistance > 0) {
                    // Past the threshold and with a listener set, the header is held at 60 dp
                    // until stopRefresh; otherwise it collapses.
                    if (pullDistance > dp(PULL_HEIGHT_DP) && listener != null) {
                        refreshing = true;
                        headerView.setText("正在刷新...");
                        headerView.setHeight(dp(PULL_HEIGHT_DP));
                        listener.onRefresh();
                    } else {
                        headerView.setHeight(0);
                    }
                    pullDistance = 0;
                }
                break;
        }
        // Always passed on so the list still scrolls and handles clicks.
        return super.onTouchEvent(ev);
    }

    /** The list keeps its own scroll listener for load-more and hands each event on to this one. */
    @Override
    public void setOnScrollListener(OnScrollListener l) {
        userScrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the header and footer, so the last position is the footer, and the
        // second test requires at least one data row. For example, 1 header, 10 rows and 1 footer
        // give a count of 12, and going idle with position 11 visible loads more.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1
                && getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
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
}
