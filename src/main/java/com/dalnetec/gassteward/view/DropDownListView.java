package com.dalnetec.gassteward.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 带悬浮标签栏的下拉刷新列表
 * <p>
 * A DynamicListView for a screen whose first own header ends with a tab bar, and which has a copy
 * of that bar (setLlHead) floating over the list's top edge. The copy shows once the header's bar
 * has scrolled up under it, and hides again when the header comes back. Views inside header views
 * can be looked up with the activity's findViewById as usual, because ListView also searches its
 * header and footer views.
 */
public class DropDownListView extends DynamicListView {

    /**
     * 刷新或加载更多监听
     */
    public interface DynamicListViewListener {
        /**
         * @param dynamicListView the list
         * @param isRefresh       true for pull-to-refresh, false for load-more
         * @return true if the work is already done, false if doneRefresh/doneMore follows later
         */
        boolean onRefreshOrMore(DropDownListView dynamicListView, boolean isRefresh);
    }

    /**
     * Whether the last touch went down on the left half of the list, so a row holding two items
     * can tell which one was tapped. Set on every touch-down, before any item click.
     */
    public boolean isClickLeft = true;

    private View mLlHead;
    /**
     * The first header added by the caller and its list position (after the refresh header).
     */
    private View mHeadView;
    private int mHeadPosition;

    public DropDownListView(Context context) {
        super(context);
    }

    public DropDownListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置悬浮标签栏：a view laid over the list's top edge, initially hidden.
     */
    public void setLlHead(View llHead) {
        mLlHead = llHead;
    }

    @Override
    public void addHeaderView(View v, Object data, boolean isSelectable) {
        if (mHeadView == null) {
            mHeadView = v;
            mHeadPosition = getHeaderViewsCount();
        }
        super.addHeaderView(v, data, isSelectable);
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
                return listener.onRefreshOrMore(DropDownListView.this, isRefresh);
            }
        };
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            isClickLeft = ev.getX() < getWidth() / 2f;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onItemsScrolled(int firstVisibleItem) {
        super.onItemsScrolled(firstVisibleItem);
        if (mLlHead == null || mHeadView == null) {
            return;
        }
        boolean show;
        if (firstVisibleItem > mHeadPosition) {
            show = true;
        } else if (mHeadView.getParent() != this) {
            show = false;
        } else {
            // The floating bar's height; before its first layout, the height from its layout.
            int barHeight = mLlHead.getHeight() > 0 ? mLlHead.getHeight()
                    : Math.max(0, mLlHead.getLayoutParams().height);
            show = mHeadView.getBottom() <= barHeight;
        }
        int visibility = show ? VISIBLE : GONE;
        if (mLlHead.getVisibility() != visibility) {
            mLlHead.setVisibility(visibility);
        }
    }
}
