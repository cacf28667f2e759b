package com.dalnetec.gassteward.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.dalnetec.gassteward.utility.DensityUtil;

/**
 * 可侧滑显示右侧按钮的列表
 * <p>
 * A DynamicListView whose data rows slide left on a horizontal swipe to reveal a right part of
 * getRightViewWidth() pixels. A row is a horizontal layout whose left part fills the row and whose
 * right part lies just beyond the row's right edge; the swipe scrolls the whole row. One row at a
 * time is open; touching anywhere else closes it first.
 */
public class SwipeListView extends DynamicListView {

    /**
     * 刷新或加载更多监听
     */
    public interface DynamicListViewListener {
        /**
         * @param dynamicListView the list
         * @param isRefresh       true for pull-to-refresh, false for load-more
         * @return true if the work is already done, false if doneRefresh/doneMore follows later
         */
        boolean onRefreshOrMore(SwipeListView dynamicListView, boolean isRefresh);
    }

    private int mRightViewWidth;
    private int mTouchSlop;
    private float mDownX, mDownY;
    /**
     * Row under the current touch, its scroll when the touch began, and the row left open.
     */
    private View mTouchRow, mOpenRow;
    private int mStartScroll;
    private boolean mSwiping, mDecided, mBlocked;

    public SwipeListView(Context context) {
        this(context, null);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Matches the 80dp right part of item_attention_list.
        mRightViewWidth = DensityUtil.dip2px(context, 80);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * 右侧按钮宽度（px），passed to the adapter so every row's right part has this width.
     */
    public int getRightViewWidth() {
        return mRightViewWidth;
    }

    public void setOnRefreshListener(DynamicListViewListener listener) {
        super.setOnRefreshListener(adapt(listener));
    }

    public void setOnMoreListener(DynamicListViewListener listener) {
        super.setOnMoreListener(adapt(listener));
    }

    private DynamicListView.DynamicListViewListener adapt(final DynamicListViewListener listener) {
        if (listener == null) {
            return null;
        }
        return new DynamicListView.DynamicListViewListener() {
            @Override
            public boolean onRefreshOrMore(DynamicListView dynamicListView, boolean isRefresh) {
                return listener.onRefreshOrMore(SwipeListView.this, isRefresh);
            }
        };
    }

    /**
     * 隐藏右侧按钮：slides the open row back. The slide takes 120 ms.
     */
    public void hiddenRight() {
        if (mOpenRow != null) {
            slide(mOpenRow, 0);
            mOpenRow = null;
        }
    }

    private void slide(final View row, int to) {
        ValueAnimator anim = ValueAnimator.ofInt(row.getScrollX(), to).setDuration(120);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                row.scrollTo((Integer) animation.getAnimatedValue(), 0);
            }
        });
        anim.start();
    }

    /**
     * The data row at (x, y), or null for headers, the footer and empty space.
     */
    private View rowAt(float x, float y) {
        int pos = pointToPosition((int) x, (int) y);
        int first = getHeaderViewsCount();
        if (pos == INVALID_POSITION || pos < first || pos >= getCount() - getFooterViewsCount()) {
            return null;
        }
        return getChildAt(pos - getFirstVisiblePosition());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX(), y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = y;
                mSwiping = false;
                mDecided = false;
                mTouchRow = rowAt(x, y);
                // A touch outside the open row's right part only closes it.
                mBlocked = mOpenRow != null
                        && (mOpenRow != mTouchRow || x < getWidth() - mRightViewWidth);
                if (mBlocked) {
                    hiddenRight();
                    return true;
                }
                mStartScroll = mTouchRow != null ? mTouchRow.getScrollX() : 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mBlocked) {
                    return true;
                }
                if (!mDecided) {
                    float dx = Math.abs(x - mDownX), dy = Math.abs(y - mDownY);
                    if (mTouchRow != null && dx > mTouchSlop && dx > dy) {
                        mDecided = true;
                        mSwiping = true;
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                        getParent().requestDisallowInterceptTouchEvent(true);
                    } else if (dy > mTouchSlop) {
                        mDecided = true;
                        hiddenRight();
                    }
                }
                if (mSwiping) {
                    int scroll = (int) (mStartScroll - (x - mDownX));
                    mTouchRow.scrollTo(Math.max(0, Math.min(mRightViewWidth, scroll)), 0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mBlocked) {
                    mBlocked = false;
                    return true;
                }
                if (mSwiping) {
                    mSwiping = false;
                    // Past half the right width it opens, otherwise it springs back.
                    if (mTouchRow.getScrollX() > mRightViewWidth / 2) {
                        slide(mTouchRow, mRightViewWidth);
                        mOpenRow = mTouchRow;
                    } else {
                        slide(mTouchRow, 0);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Rows are recycled, so a row scrolled open must not come back open for another position.
     */
    @Override
    protected void onItemsScrolled(int firstVisibleItem) {
        super.onItemsScrolled(firstVisibleItem);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mOpenRow && child != mTouchRow && child.getScrollX() != 0) {
                child.scrollTo(0, 0);
            }
        }
    }
}
