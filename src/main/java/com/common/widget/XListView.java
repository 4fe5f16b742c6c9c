/*
 * Extends ListView with a header row whose height follows a downward drag and a footer row that
 * asks for more data. Touch moves set the header height, and a release past mHeaderHeight calls
 * startRefresh, which pins the header open and calls the listener's onRefresh. The footer calls
 * onLoadMore when clicked, or when scrolling stops on the last row with auto-load on.
 * mPullRefreshing and mPullLoading block a second start until the owner calls stopRefresh or
 * stopLoadMore, so the owner must call these when its work ends.
 */
package com.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with a pull-to-refresh header row and a load-more footer.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    // The header grows by the drag distance divided by this.
    private static final float OFFSET_RATIO = 1.8f;

    /**
     * Last touch Y; -1 means no gesture is being tracked, and it is set back to -1 on release or
     * cancel.
     */
    private float mLastY = -1;

    private IXListViewListener mListener;

    private LinearLayout mHeaderContent;

    private TextView mHeaderText;

    private TextView mHeaderTime;

    /**
     * Full header height in pixels, which is also the pull distance that arms a refresh; 60dp, so
     * 120 px at density 2.
     */
    private int mHeaderHeight;

    private TextView mFooterText;

    /**
     * Pull-to-refresh starts on; the load-more footer and auto-load start off.
     */
    private boolean mEnablePullRefresh = true;

    /**
     * True from startRefresh until stopRefresh; while it is set, touches don't move the header.
     */
    private boolean mPullRefreshing = false;

    private boolean mEnablePullLoad = false;

    /**
     * True from startLoadMore until stopLoadMore; while it is set, further load requests are
     * ignored.
     */
    private boolean mPullLoading = false;

    private boolean mEnableAutoLoad = false;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // The view listens to its own scroll state for auto-load. setOnScrollListener isn't
        // overridden here, so a caller who sets another listener replaces this one and auto-load
        // stops.
        super.setOnScrollListener(this);
        mHeaderHeight = (int) (60 * getResources().getDisplayMetrics().density);

        // The header row shows as much of its content as is pulled down: the content's height.
        mHeaderContent = new LinearLayout(context);
        mHeaderContent.setOrientation(LinearLayout.VERTICAL);
        // Bottom gravity keeps both texts at the lower edge, so they come into view first as the
        // height grows.
        mHeaderContent.setGravity(Gravity.BOTTOM);
        // Keeps the text an eighth of the full height above the bottom edge, which is 15 px when
        // the height is 120 px.
        mHeaderContent.setPadding(0, 0, 0, mHeaderHeight / 8);
        mHeaderText = new TextView(context);
        mHeaderText.setGravity(Gravity.CENTER);
        mHeaderText.setText("下拉刷新");
        mHeaderContent.addView(mHeaderText);
        mHeaderTime = new TextView(context);
        mHeaderTime.setGravity(Gravity.CENTER);
        mHeaderContent.addView(mHeaderTime);
        LinearLayout header = new LinearLayout(context);
        // Height 0 hides the row until a pull; getVisibleHeight and setVisibleHeight read and
        // write this same LayoutParams height.
        header.addView(mHeaderContent, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addHeaderView(header);

        mFooterText = new TextView(context);
        mFooterText.setGravity(Gravity.CENTER);
        mFooterText.setPadding(0, mHeaderHeight / 4, 0, mHeaderHeight / 4);
        mFooterText.setText("查看更多");
        // Hidden until setPullLoadEnable(true). A click goes to startLoadMore, which checks
        // mEnablePullLoad again.
        mFooterText.setVisibility(GONE);
        mFooterText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        LinearLayout footer = new LinearLayout(context);
        footer.addView(mFooterText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addFooterView(footer);
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        // The footer row stays in the list either way; only its text view is shown or dropped from
        // layout.
        mFooterText.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setAutoLoadEnable(boolean enable) {
        mEnableAutoLoad = enable;
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void setRefreshTime(String time) {
        mHeaderTime.setText("最后更新：" + time);
    }

    /**
     * Shows the header refreshing and calls onRefresh.
     */
    public void autoRefresh() {
        // Does nothing while a refresh is running or while pull-to-refresh is off.
        if (mEnablePullRefresh && !mPullRefreshing) {
            startRefresh();
        }
    }

    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            mHeaderText.setText("下拉刷新");
            // Collapses the header at once, with no animation.
            setVisibleHeight(0);
        }
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooterText.setText("查看更多");
        }
    }

    private void startRefresh() {
        // The header is set to exactly its full height before the listener runs, so a listener
        // that calls stopRefresh at once collapses it again.
        setVisibleHeight(mHeaderHeight);
        mPullRefreshing = true;
        mHeaderText.setText("正在刷新...");
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    private void startLoadMore() {
        // Footer clicks and auto-load both pass this gate, so with pull-load off neither one calls
        // onLoadMore.
        if (mEnablePullLoad && !mPullLoading) {
            mPullLoading = true;
            mFooterText.setText("正在加载...");
            if (mListener != null) {
                mListener.onLoadMore();
            }
        }
    }

    private int getVisibleHeight() {
        return mHeaderContent.getLayoutParams().height;
    }

    private void setVisibleHeight(int height) {
        ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
        // Negative heights are clamped to 0, because a negative LayoutParams height such as -1
        // would be read as MATCH_PARENT.
        lp.height = Math.max(height, 0);
        mHeaderContent.setLayoutParams(lp);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // If this view never saw the gesture's down event, measuring starts from the gesture's
        // first event, so the first delta is 0.
        if (mLastY == -1) {
            mLastY = ev.getY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getY() - mLastY;
                mLastY = ev.getY();
                // This only applies at the top of the list. An upward drag can shrink a header
                // that is already showing, but it never starts one from 0.
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                        && (getVisibleHeight() > 0 || deltaY > 0)) {
                    // Growth is the drag divided by OFFSET_RATIO, truncated: a 90 px drag adds 50
                    // px, so the header passes 120 px after a drag of about 216 px.
                    setVisibleHeight(getVisibleHeight() + (int) (deltaY / OFFSET_RATIO));
                    mHeaderText.setText(getVisibleHeight() > mHeaderHeight ? "松开刷新数据" : "下拉刷新");
                    // Holds the list at its first row, so the drag grows the header instead of
                    // scrolling.
                    setSelection(0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0) {
                    // Let go past the header's height: refresh; short of it: hide the header again.
                    if (getVisibleHeight() > mHeaderHeight) {
                        startRefresh();
                    } else {
                        setVisibleHeight(0);
                    }
                }
                break;
        }
        // The event still goes to ListView, so normal scrolling and clicks keep working alongside
        // the header handling.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // With auto-load on, coming to rest on the last row loads more.
        if (scrollState == SCROLL_STATE_IDLE && mEnableAutoLoad && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * Called from touch, click and scroll handling, or from autoRefresh. Each call must be
     * answered later with stopRefresh or stopLoadMore.
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
