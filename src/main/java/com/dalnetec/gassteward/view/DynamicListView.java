package com.dalnetec.gassteward.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalnetec.gassteward.utility.DensityUtil;

/**
 * 下拉刷新、上拉加载更多的列表
 * <p>
 * A refresh header is always the first header, so list positions run one ahead of the adapter
 * (position 1 is adapter row 0, or the caller's own first header). The load-more footer is last.
 * Both listeners run with the work still pending; the caller ends it with doneRefresh/doneMore,
 * unless the listener returns true, which means the work already finished.
 */
public class DynamicListView extends ListView {

    /**
     * 刷新或加载更多监听
     */
    public interface DynamicListViewListener {
        /**
         * @param dynamicListView the list
         * @param isRefresh       true for pull-to-refresh, false for load-more
         * @return true if the work is already done, false if doneRefresh/doneMore follows later
         */
        boolean onRefreshOrMore(DynamicListView dynamicListView, boolean isRefresh);
    }

    private DynamicListViewListener mRefreshListener, mMoreListener;
    private OnScrollListener mUserScrollListener;

    private LinearLayout mHeader;
    private TextView tvHeader;
    private ProgressBar pbHeader;
    private LinearLayout mFooterContent;
    private TextView tvFooter;
    private ProgressBar pbFooter;
    private ValueAnimator mHeaderAnim;

    private ListAdapter mAdapter;
    private View mEmptyView;
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onInvalidated() {
            updateEmptyView();
        }
    };

    private boolean mRefreshing, mMoreLoading, mLoadMore, mPulling;
    private int mScrollState = OnScrollListener.SCROLL_STATE_IDLE;
    /**
     * Header height while refreshing; pulling past it arms the refresh.
     */
    private int mRefreshHeight;
    private int mTouchSlop;
    private float mDownY, mLastY, mPull;

    public DynamicListView(Context context) {
        super(context);
        init(context);
    }

    public DynamicListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DynamicListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mRefreshHeight = DensityUtil.dip2px(context, 50);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // Header: its content's height follows the pull distance, 0 when idle. ListView treats a
        // row height of 0 as wrap-content, so the height is set on the content inside a wrapper.
        LinearLayout header = new LinearLayout(context);
        mHeader = new LinearLayout(context);
        mHeader.setGravity(Gravity.CENTER);
        pbHeader = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        tvHeader = newLabel(context);
        mHeader.addView(pbHeader);
        mHeader.addView(tvHeader);
        header.addView(mHeader, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        // Not selectable, so no divider is drawn below it and it takes no clicks.
        super.addHeaderView(header, null, false);

        // Footer: the outer layout wraps its content, so hiding the content collapses the row.
        LinearLayout footer = new LinearLayout(context);
        mFooterContent = new LinearLayout(context);
        mFooterContent.setGravity(Gravity.CENTER);
        pbFooter = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        tvFooter = newLabel(context);
        mFooterContent.addView(pbFooter);
        mFooterContent.addView(tvFooter);
        footer.addView(mFooterContent, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mRefreshHeight));
        mFooterContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doMore();
            }
        });
        super.addFooterView(footer, null, false);
        updateFooter();

        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                mScrollState = scrollState;
                if (scrollState != SCROLL_STATE_IDLE && isLastVisible()) {
                    doMore();
                }
                if (mUserScrollListener != null) {
                    mUserScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                onItemsScrolled(firstVisibleItem);
                if (mUserScrollListener != null) {
                    mUserScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    private TextView newLabel(Context context) {
        TextView tv = new TextView(context);
        tv.setTextColor(0xFF999999);
        tv.setTextSize(14);
        tv.setPadding(DensityUtil.dip2px(context, 8), 0, 0, 0);
        return tv;
    }

    /**
     * Called on every scroll and layout pass. Load-more fires here only while the user scrolls,
     * so a failed page is not retried by a mere relayout.
     */
    protected void onItemsScrolled(int firstVisibleItem) {
        if (mScrollState != OnScrollListener.SCROLL_STATE_IDLE && isLastVisible()) {
            doMore();
        }
    }

    private boolean isLastVisible() {
        return getCount() > 0 && getLastVisiblePosition() >= getCount() - 1;
    }

    public void setOnRefreshListener(DynamicListViewListener listener) {
        mRefreshListener = listener;
    }

    public void setOnMoreListener(DynamicListViewListener listener) {
        mMoreListener = listener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mUserScrollListener = l;
    }

    /**
     * 是否还有更多数据；false hides the footer and stops load-more.
     */
    public void setLoadMore(boolean loadMore) {
        mLoadMore = loadMore;
        updateFooter();
    }

    /**
     * 首次加载：shows the refresh header in its loading state without calling the listener, for a
     * load the caller starts itself. Load-more and the empty view wait until doneRefresh.
     */
    public void initLoad() {
        mRefreshing = true;
        tvHeader.setText("正在加载...");
        pbHeader.setVisibility(VISIBLE);
        animateHeader(mRefreshHeight);
        updateEmptyView();
    }

    /**
     * 结束刷新
     */
    public void doneRefresh() {
        mRefreshing = false;
        mPulling = false;
        mPull = 0;
        animateHeader(0);
        updateEmptyView();
    }

    /**
     * 结束加载更多
     */
    public void doneMore() {
        mMoreLoading = false;
        updateFooter();
        updateEmptyView();
    }

    private void doRefresh() {
        mRefreshing = true;
        tvHeader.setText("正在刷新...");
        pbHeader.setVisibility(VISIBLE);
        animateHeader(mRefreshHeight);
        if (mRefreshListener.onRefreshOrMore(this, true)) {
            doneRefresh();
        }
    }

    private void doMore() {
        if (!mLoadMore || mMoreLoading || mRefreshing || mMoreListener == null
                || mAdapter == null || mAdapter.isEmpty()) {
            return;
        }
        mMoreLoading = true;
        updateFooter();
        if (mMoreListener.onRefreshOrMore(this, false)) {
            doneMore();
        }
    }

    private void updateFooter() {
        mFooterContent.setVisibility(mLoadMore ? VISIBLE : GONE);
        pbFooter.setVisibility(mMoreLoading ? VISIBLE : GONE);
        tvFooter.setText(mMoreLoading ? "正在加载..." : "上拉或点击加载更多");
    }

    private void setHeaderHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeader.getLayoutParams();
        lp.height = height;
        mHeader.setLayoutParams(lp);
    }

    private void animateHeader(int to) {
        if (mHeaderAnim != null) {
            mHeaderAnim.cancel();
        }
        mHeaderAnim = ValueAnimator.ofInt(mHeader.getLayoutParams().height, to).setDuration(200);
        mHeaderAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeaderHeight((Integer) animation.getAnimatedValue());
            }
        });
        mHeaderAnim.start();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        super.setAdapter(adapter);
        updateEmptyView();
    }

    /**
     * The empty view is kept here instead of in AdapterView, so the list itself never turns GONE:
     * the refresh header stays visible and pull-to-refresh works on an empty list. The empty
     * view shows while the adapter is empty and no refresh or load is running.
     */
    @Override
    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
        updateEmptyView();
    }

    @Override
    public View getEmptyView() {
        return mEmptyView;
    }

    private void updateEmptyView() {
        if (mEmptyView == null || mAdapter == null) {
            return;
        }
        boolean show = mAdapter.isEmpty() && !mRefreshing && !mMoreLoading;
        mEmptyView.setVisibility(show ? VISIBLE : GONE);
    }

    private boolean isAtTop() {
        return getFirstVisiblePosition() == 0
                && (getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return handlePull(ev) || super.dispatchTouchEvent(ev);
    }

    /**
     * Pull-to-refresh. Returns true while the gesture belongs to the pull; the list and its rows
     * get a cancel when the pull starts, and a fresh down if the pull is pushed back to 0.
     */
    private boolean handlePull(MotionEvent ev) {
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = y;
                mPulling = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!mPulling) {
                    if (mRefreshListener == null || mRefreshing || mMoreLoading || !isAtTop()
                            || y - mDownY < mTouchSlop) {
                        mLastY = y;
                        return false;
                    }
                    mPulling = true;
                    mPull = 0;
                    pbHeader.setVisibility(GONE);
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                // Half the finger distance, so the header lags behind the finger.
                mPull = Math.max(0, mPull + (y - mLastY) / 2);
                mLastY = y;
                setHeaderHeight((int) mPull);
                tvHeader.setText(mPull >= mRefreshHeight ? "释放立即刷新" : "下拉刷新");
                if (mPull == 0) {
                    mPulling = false;
                    mDownY = y;
                    MotionEvent down = MotionEvent.obtain(ev);
                    down.setAction(MotionEvent.ACTION_DOWN);
                    super.dispatchTouchEvent(down);
                    down.recycle();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mPulling) {
                    return false;
                }
                mPulling = false;
                if (mPull >= mRefreshHeight && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    doRefresh();
                } else {
                    animateHeader(0);
                }
                mPull = 0;
                return true;
            default:
                return mPulling;
        }
    }
}
