// Stand-in for the RollViewPager library's StaticPagerAdapter: supplies one view per page and
// tells registered observers (the RollPagerView) when its data changed.
package com.jude.rollviewpager.adapter;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public abstract class StaticPagerAdapter {
    private final DataSetObservable observable = new DataSetObservable();

    public abstract View getView(ViewGroup container, int position);

    public abstract int getCount();

    public void notifyDataSetChanged() {
        observable.notifyChanged();
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }
}
