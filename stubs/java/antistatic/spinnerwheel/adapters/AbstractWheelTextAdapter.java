// Stand-in for the android-spinnerwheel library's AbstractWheelTextAdapter: a wheel adapter whose
// items are texts (getItemText), optionally shown in a row layout with a text view inside it.
package antistatic.spinnerwheel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter {
    /** The item resource is a plain TextView built in code. */
    public static final int TEXT_VIEW_ITEM_RESOURCE = -1;
    /** No resource: for the item, a plain TextView; for the text, the item view itself. */
    public static final int NO_RESOURCE = 0;

    protected Context context;
    protected LayoutInflater inflater;
    protected int itemResourceId;
    protected int itemTextResourceId;

    protected AbstractWheelTextAdapter(Context context) {
        this(context, TEXT_VIEW_ITEM_RESOURCE);
    }

    protected AbstractWheelTextAdapter(Context context, int itemResource) {
        this(context, itemResource, NO_RESOURCE);
    }

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.itemResourceId = itemResource;
        this.itemTextResourceId = itemTextResource;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    /** Public access to the item text, for the wheel that draws it. */
    public final CharSequence getItemTextAt(int index) {
        CharSequence text = getItemText(index);
        return text == null ? "" : text;
    }

    public int getItemResource() { return itemResourceId; }
    public void setItemResource(int itemResourceId) { this.itemResourceId = itemResourceId; }
    public int getItemTextResource() { return itemTextResourceId; }
    public void setItemTextResource(int itemTextResourceId) { this.itemTextResourceId = itemTextResourceId; }

    /** Builds (or refills cachedView) the row for item {@code index}, with its text set. */
    public View getItem(int index, View cachedView, ViewGroup parent) {
        if (index < 0 || index >= getItemsCount()) return null;
        View view = cachedView;
        if (view == null) {
            if (itemResourceId == TEXT_VIEW_ITEM_RESOURCE || itemResourceId == NO_RESOURCE) {
                view = new TextView(context);
            } else {
                view = inflater.inflate(itemResourceId, parent, false);
            }
        }
        TextView textView = null;
        if (itemTextResourceId == NO_RESOURCE) {
            if (view instanceof TextView) textView = (TextView) view;
        } else {
            View found = view.findViewById(itemTextResourceId);
            if (found instanceof TextView) textView = (TextView) found;
        }
        if (textView != null) textView.setText(getItemTextAt(index));
        return view;
    }
}
