/*
 * Supplies the pages of a rolling image pager from a list of HomeImageModel entries, one page per
 * entry, so the page count follows the list size. Each page is a new full-size, centre-cropped
 * ImageView whose picture is fetched from the entry's URL through one shared ImageLoadUtility.
 */
package com.dalnetec.gassteward.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jude.rollviewpager.adapter.StaticPagerAdapter;
import com.dalnetec.gassteward.R;
import com.dalnetec.gassteward.model.HomeImageModel;
import com.dalnetec.gassteward.utility.ImageLoadUtility;

import java.util.List;

public class ImageNormalAdapter extends StaticPagerAdapter {

    private ImageLoadUtility mImageLoadUtility = new ImageLoadUtility();
    private List<HomeImageModel> mList;

    public ImageNormalAdapter(List<HomeImageModel> _List) {
        this.mList = _List;
    }

    @Override
    public View getView(ViewGroup container, int position) {
        ImageView view = new ImageView(container.getContext());
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // R.drawable.one is passed as both trailing drawable arguments of the loader call, so the
        // same local image fills whatever roles those two slots have.
        mImageLoadUtility.load(container.getContext(), mList.get(position).getImageUrl(), view, R.drawable.one, R.drawable.one);
        return view;
    }


    @Override
    public int getCount() {
        return mList.size();
    }

}
