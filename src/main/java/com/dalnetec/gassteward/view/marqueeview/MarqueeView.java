package com.dalnetec.gassteward.view.marqueeview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dalnetec.gassteward.model.MsgModel;

import java.util.List;

/**
 * 垂直滚动的消息头条
 * <p>
 * Shows one message title per line and scrolls to the next one from below every 3 seconds. It takes
 * no clicks itself, so a tap reaches the row that contains it.
 */
public class MarqueeView extends ViewFlipper {

    private static final int INTERVAL = 3000;
    private static final int ANIM_DURATION = 500;

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(INTERVAL);
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    private Animation slide(float fromY, float toY) {
        Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        anim.setDuration(ANIM_DURATION);
        return anim;
    }

    /**
     * 开始滚动：replaces the lines with the messages' titles (the description when a title is
     * empty). One message stays still; an empty list leaves the view blank.
     */
    public void startWithList(List<MsgModel> list) {
        stopFlipping();
        removeAllViews();
        for (MsgModel model : list) {
            TextView tv = new TextView(getContext());
            tv.setText(TextUtils.isEmpty(model.getTitle()) ? model.getDescription() : model.getTitle());
            tv.setSingleLine(true);
            tv.setEllipsize(TextUtils.TruncateAt.END);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setTextColor(0xFF333333);
            tv.setTextSize(14);
            addView(tv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (list.size() > 1) {
            startFlipping();
        }
    }

    /**
     * 停止滚动
     */
    public void stop() {
        stopFlipping();
    }
}
