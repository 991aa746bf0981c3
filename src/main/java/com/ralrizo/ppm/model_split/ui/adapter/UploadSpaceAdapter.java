/*
 * Shows each upload space as a row holding only its name; clicks and data loading are left to the
 * screen that owns the adapter.
 */
package com.ralrizo.ppm.model_split.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.cloudpage.model.UploadSpaceModel;

public class UploadSpaceAdapter extends BaseQuickAdapter<UploadSpaceModel, BaseViewHolder> {
    public UploadSpaceAdapter() {
        super(R.layout.item_upload_space);
    }

    @Override
    protected void convert(BaseViewHolder helper, UploadSpaceModel item) {
        helper.setText(R.id.dir_name_tv, item.getName());
    }
}
