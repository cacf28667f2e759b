// Stand-in for the android-spinnerwheel library's AbstractWheel: a View holding a text adapter,
// the current item, the number of visible items and the change listeners.
package antistatic.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

/**
 * This stub draws no items and handles no touch, so its current item changes only through
 * setCurrentItem, unlike the library's wheel, which draws its items and lets the user scroll them.
 */
public abstract class AbstractWheel extends View {
    protected AbstractWheelTextAdapter viewAdapter;
    protected int currentItem;
    protected int visibleItems = 5;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

    public AbstractWheel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        viewAdapter = adapter;
        int n = getItemsCount();
        if (currentItem >= n) currentItem = Math.max(0, n - 1);
        requestLayout();
        invalidate();
    }

    public AbstractWheelTextAdapter getViewAdapter() {
        return viewAdapter;
    }

    public int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Selects item {@code index} (clamped to the items) and tells the listeners if it changed. */
    public void setCurrentItem(int index) {
        int n = getItemsCount();
        if (n == 0) return;
        index = Math.max(0, Math.min(index, n - 1));
        if (index == currentItem) return;
        int old = currentItem;
        currentItem = index;
        notifyChangingListeners(old, index);
        invalidate();
    }

    public int getVisibleItems() {
        return visibleItems;
    }

    public void setVisibleItems(int count) {
        visibleItems = Math.max(1, count);
        requestLayout();
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        if (listener != null) changingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    protected void notifyChangingListeners(int oldValue, int newValue) {
        for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(changingListeners)) {
            l.onChanged(this, oldValue, newValue);
        }
    }
}
