// Stand-in for the RollViewPager library's RollPagerView: a small banner widget showing one page
// from a StaticPagerAdapter at a time, moving to the next page on a timer and on a horizontal
// swipe, with an IconHintView of dots at the bottom and taps reported to an OnItemClickListener.
package com.jude.rollviewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.jude.rollviewpager.adapter.StaticPagerAdapter;
import com.jude.rollviewpager.hintview.IconHintView;

public class RollPagerView extends FrameLayout {
    private final FrameLayout pageHolder;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int touchSlop;
    private StaticPagerAdapter adapter;
    private IconHintView hintView;
    private OnItemClickListener itemClickListener;
    private View currentView;
    private int current;
    private int playDelay;
    private int animationDuration = 300;
    private boolean paused;
    private boolean attached;
    private boolean touching;
    private float downX, downY;
    private boolean dragging;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged();
        }
    };

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (canPlay() && !touching) {
                showPage(current + 1, 1);
            }
            schedule();
        }
    };

    public RollPagerView(Context context) {
        this(context, null);
    }

    public RollPagerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RollPagerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pageHolder = new FrameLayout(context);
        addView(pageHolder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setClipChildren(true);
    }

    public void setAdapter(StaticPagerAdapter newAdapter) {
        if (adapter != null) adapter.unregisterDataSetObserver(observer);
        adapter = newAdapter;
        if (adapter != null) adapter.registerDataSetObserver(observer);
        current = 0;
        dataChanged();
    }

    public StaticPagerAdapter getAdapter() {
        return adapter;
    }

    public void setHintView(IconHintView view) {
        if (hintView != null) removeView(hintView);
        hintView = view;
        if (hintView != null) {
            addView(hintView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
            hintView.initView(count());
            hintView.setCurrent(current);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /** Milliseconds between automatic page changes; 0 or less turns autoplay off. */
    public void setPlayDelay(int delay) {
        playDelay = delay;
        schedule();
    }

    /** Duration in milliseconds of the slide between pages. */
    public void setAnimationDurtion(int duration) {
        animationDuration = Math.max(0, duration);
    }

    public void pause() {
        paused = true;
        schedule();
    }

    public void resume() {
        paused = false;
        schedule();
    }

    public boolean isPlaying() {
        return canPlay();
    }

    public int getCurrentItem() {
        return current;
    }

    public void setCurrentItem(int position) {
        showPage(position, 0);
    }

    private int count() {
        return adapter == null ? 0 : adapter.getCount();
    }

    private boolean canPlay() {
        return attached && !paused && playDelay > 0 && count() > 1;
    }

    private void schedule() {
        handler.removeCallbacks(tick);
        if (canPlay()) handler.postDelayed(tick, playDelay);
    }

    private void dataChanged() {
        int n = count();
        if (current >= n) current = 0;
        pageHolder.removeAllViews();
        currentView = null;
        if (n > 0) showPage(current, 0);
        if (hintView != null) {
            hintView.initView(n);
            hintView.setCurrent(current);
        }
        schedule();
    }

    /** Shows page {@code position} (wrapped around); direction 1 slides in from the right, -1 from the left, 0 without animation. */
    private void showPage(int position, int direction) {
        int n = count();
        if (n == 0) return;
        current = ((position % n) + n) % n;
        final View old = currentView;
        View page = adapter.getView(pageHolder, current);
        currentView = page;
        if (page.getParent() == pageHolder) pageHolder.removeView(page);
        pageHolder.addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        int width = getWidth();
        if (old != null && old != page) {
            if (direction != 0 && width > 0 && animationDuration > 0) {
                page.setTranslationX(direction * width);
                page.animate().translationX(0).setDuration(animationDuration).start();
                old.animate().translationX(-direction * width).setDuration(animationDuration)
                        .withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                pageHolder.removeView(old);
                            }
                        }).start();
            } else {
                pageHolder.removeView(old);
            }
        }
        if (hintView != null) hintView.setCurrent(current);
    }

    /**
     * Because every gesture is taken here, views inside a page never get touches and a tap reaches
     * only the OnItemClickListener, unlike the library's ViewPager-based pager, which leaves taps
     * to the page's own views.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The pager handles every gesture on its pages itself (swipe and tap).
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                touching = true;
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dx = ev.getX() - downX, dy = ev.getY() - downY;
                if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    dragging = true;
                    if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            }
            case MotionEvent.ACTION_UP: {
                touching = false;
                float dx = ev.getX() - downX, dy = ev.getY() - downY;
                if (dragging) {
                    // A swipe changes page only when the finger lifts and the page does not follow
                    // the drag; from the last page it wraps to the first, and from the first to
                    // the last. In the library, the ViewPager moves the page with the finger, and
                    // with a StaticPagerAdapter a swipe stops at either end.
                    if (count() > 1) showPage(dx < 0 ? current + 1 : current - 1, dx < 0 ? 1 : -1);
                } else if (Math.abs(dx) <= touchSlop && Math.abs(dy) <= touchSlop) {
                    if (itemClickListener != null && count() > 0) itemClickListener.onItemClick(current);
                }
                dragging = false;
                schedule();
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                dragging = false;
                schedule();
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        attached = false;
        handler.removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
