/*
 * Supplies the base SimpleListAdapter with each CompanyModel's short name; row layout, recycling
 * and selection highlighting all come from the base class.
 */
package com.dalnetec.gassteward.adapter;

import android.content.Context;

import com.dalnetec.gassteward.model.CompanyModel;

import java.util.List;

/**
 * Company filter list showing each company's short name.
 */
public class SimpleCompanyAdapter extends SimpleListAdapter<CompanyModel> {

    public SimpleCompanyAdapter(Context context, List<CompanyModel> datas) {
        super(context, datas);
    }

    @Override
    protected String getName(CompanyModel model) {
        return model.getShortName();
    }
}
