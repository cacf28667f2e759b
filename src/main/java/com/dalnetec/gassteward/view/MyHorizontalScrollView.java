package com.dalnetec.gassteward.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.dalnetec.gassteward.adapter.HorizontalScrollViewAdapter;

/**
 * 横向滑动的站点卡片
 * <p>
 * Holds one horizontal LinearLayout child (id_gallery in the layout) and fills it with every view
 * of a HorizontalScrollViewAdapter. After a drag or fling it settles with a card's left edge at the
 * left, one card per fling.
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

    /**
     * 条目点击监听
     */
    public interface OnItemClickListener {
        /**
         * @param view the card tapped
         * @param pos  its adapter position
         */
        void onClick(View view, int pos);
    }

    private LinearLayout mContainer;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Card index nearest the left edge when the current touch began.
     */
    private int mStartIndex;
    private boolean mFlung;

    public MyHorizontalScrollView(Context context) {
        super(context);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * 加载数据：replaces all cards with the adapter's views, in order.
     */
    public void initDatas(HorizontalScrollViewAdapter adapter) {
        if (mContainer == null) {
            if (getChildCount() == 0) {
                LinearLayout container = new LinearLayout(getContext());
                container.setOrientation(LinearLayout.HORIZONTAL);
                addView(container);
            }
            mContainer = (LinearLayout) getChildAt(0);
        }
        mContainer.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View view = adapter.getView(i, null, mContainer);
            final int pos = i;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(v, pos);
                    }
                }
            });
            mContainer.addView(view);
        }
    }

    private int nearestIndex() {
        int index = 0;
        int best = Integer.MAX_VALUE;
        for (int i = 0; mContainer != null && i < mContainer.getChildCount(); i++) {
            int distance = Math.abs(mContainer.getChildAt(i).getLeft() - getScrollX());
            if (distance < best) {
                best = distance;
                index = i;
            }
        }
        return index;
    }

    private void snapTo(int index) {
        if (mContainer == null || mContainer.getChildCount() == 0) {
            return;
        }
        index = Math.max(0, Math.min(mContainer.getChildCount() - 1, index));
        smoothScrollTo(mContainer.getChildAt(index).getLeft(), 0);
    }

    @Override
    public void fling(int velocityX) {
        mFlung = true;
        snapTo(mStartIndex + (velocityX > 0 ? 1 : -1));
    }

    /**
     * The down is recorded here, because it reaches onTouchEvent only when no card takes it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mFlung = false;
            mStartIndex = nearestIndex();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        boolean handled = super.onTouchEvent(ev);
        // Without a fling (a slow drag) the nearest card is chosen.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && !mFlung) {
            snapTo(nearestIndex());
        }
        return handled;
    }
}
