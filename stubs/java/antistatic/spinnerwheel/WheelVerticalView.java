// Stand-in for the android-spinnerwheel library's WheelVerticalView: a small vertical wheel that
// draws the adapter's item texts around the current item (highlighted between two lines) and
// moves the current item on a vertical drag or a tap on another row.
package antistatic.spinnerwheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class WheelVerticalView extends AbstractWheel {
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint currentPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private float downY, lastY;
    private float dragOffset; // pixels dragged beyond the current item (positive = finger moved down)
    private boolean dragging;

    public WheelVerticalView(Context context) {
        this(context, null);
    }

    public WheelVerticalView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelVerticalView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        textPaint.setTextSize(size);
        textPaint.setColor(Color.GRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        currentPaint.setTextSize(size * 1.1f);
        currentPaint.setColor(Color.BLACK);
        currentPaint.setTypeface(Typeface.DEFAULT_BOLD);
        currentPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(0xFF3F8FE0);
        linePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    protected int getItemHeight() {
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (h > 0) return Math.max(1, h / visibleItems);
        return (int) (textPaint.getTextSize() * 2.4f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int itemH = (int) (textPaint.getTextSize() * 2.4f);
        int wantH = itemH * visibleItems + getPaddingTop() + getPaddingBottom();
        int wantW = getSuggestedMinimumWidth() + getPaddingLeft() + getPaddingRight();
        for (int i = 0; i < getItemsCount(); i++) {
            wantW = Math.max(wantW, (int) currentPaint.measureText(viewAdapter.getItemTextAt(i).toString())
                    + getPaddingLeft() + getPaddingRight() + itemH);
        }
        setMeasuredDimension(resolveSize(wantW, widthMeasureSpec), resolveSize(wantH, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int n = getItemsCount();
        int itemH = getItemHeight();
        int top = getPaddingTop();
        int contentH = getHeight() - top - getPaddingBottom();
        float centerY = top + contentH / 2f;
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float avail = getWidth() - getPaddingLeft() - getPaddingRight();
        canvas.drawLine(getPaddingLeft(), centerY - itemH / 2f, getWidth() - getPaddingRight(), centerY - itemH / 2f, linePaint);
        canvas.drawLine(getPaddingLeft(), centerY + itemH / 2f, getWidth() - getPaddingRight(), centerY + itemH / 2f, linePaint);
        if (n == 0) return;
        int cur = Math.min(currentItem, n - 1);
        int half = visibleItems / 2 + 1;
        canvas.save();
        canvas.clipRect(getPaddingLeft(), top, getWidth() - getPaddingRight(), top + contentH);
        for (int i = cur - half; i <= cur + half; i++) {
            if (i < 0 || i >= n) continue;
            float rowCenter = centerY + (i - cur) * itemH + dragOffset;
            TextPaint p = (i == cur) ? currentPaint : textPaint;
            CharSequence text = TextUtils.ellipsize(viewAdapter.getItemTextAt(i), p, avail, TextUtils.TruncateAt.END);
            float baseline = rowCenter - (p.descent() + p.ascent()) / 2f;
            canvas.drawText(text.toString(), centerX, baseline, p);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) return false;
        int itemH = getItemHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                dragging = false;
                dragOffset = 0;
                return true;
            case MotionEvent.ACTION_MOVE: {
                float y = event.getY();
                if (!dragging && Math.abs(y - downY) > touchSlop) {
                    dragging = true;
                    if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    dragOffset += y - lastY;
                    // Each full row dragged moves the current item by one (drag up = next item).
                    while (dragOffset <= -itemH / 2f && currentItem < getItemsCount() - 1) {
                        dragOffset += itemH;
                        setCurrentItem(currentItem + 1);
                    }
                    while (dragOffset >= itemH / 2f && currentItem > 0) {
                        dragOffset -= itemH;
                        setCurrentItem(currentItem - 1);
                    }
                    // No pulling past the first or last item.
                    float limit = itemH / 2f;
                    dragOffset = Math.max(-limit, Math.min(limit, dragOffset));
                    invalidate();
                }
                lastY = y;
                return true;
            }
            // On release, a drag stops where the last whole row left it and the offset resets,
            // with no fling; the library's wheel keeps scrolling after a fling.
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    // A tap on another row selects that row.
                    float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
                    int rows = Math.round((event.getY() - centerY) / itemH);
                    if (rows != 0) setCurrentItem(currentItem + rows);
                    performClick();
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                dragOffset = 0;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
