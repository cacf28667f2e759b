// Stand-in for the RollViewPager library's IconHintView: a row of dot icons, the current page's
// dot drawn with the focus icon and the others with the normal icon.
package com.jude.rollviewpager.hintview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Lays out one dot ImageView per page in a centred row, hidden for fewer than two pages;
 * setCurrent clamps the index into range and gives its dot the focus icon, others the normal one.
 */
public class IconHintView extends LinearLayout {
    private int normalResId;
    private int focusResId;
    private int count;
    private int current;

    public IconHintView(Context context, int normalResId, int focusResId) {
        super(context);
        this.normalResId = normalResId;
        this.focusResId = focusResId;
        init();
    }

    public IconHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int pad = dp(6);
        setPadding(pad, pad, pad, pad);
    }

    /** Rebuilds the dots for the given page count. */
    public void initView(int count) {
        this.count = Math.max(0, count);
        removeAllViews();
        for (int i = 0; i < this.count; i++) {
            ImageView dot = new ImageView(getContext());
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.leftMargin = lp.rightMargin = dp(3);
            addView(dot, lp);
        }
        setVisibility(this.count > 1 ? VISIBLE : GONE);
        setCurrent(current);
    }

    public void setCurrent(int position) {
        current = count == 0 ? 0 : Math.max(0, Math.min(position, count - 1));
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageDrawable(icon(i == current ? focusResId : normalResId));
        }
    }

    public int getCurrent() {
        return current;
    }

    private Drawable icon(int resId) {
        if (resId == 0) return null;
        try {
            return getContext().getDrawable(resId);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private int dp(int v) {
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }
}
