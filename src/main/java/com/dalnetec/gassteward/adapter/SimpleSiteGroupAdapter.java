/*
 * Supplies the base SimpleListAdapter with each LabelModel's name; row layout, recycling and
 * selection highlighting all come from the base class.
 */
package com.dalnetec.gassteward.adapter;

import android.content.Context;

import com.dalnetec.gassteward.model.LabelModel;

import java.util.List;

/**
 * Label (site group) filter list showing each label's name.
 */
public class SimpleSiteGroupAdapter extends SimpleListAdapter<LabelModel> {

    public SimpleSiteGroupAdapter(Context context, List<LabelModel> datas) {
        super(context, datas);
    }

    @Override
    protected String getName(LabelModel model) {
        return model.getName();
    }
}
