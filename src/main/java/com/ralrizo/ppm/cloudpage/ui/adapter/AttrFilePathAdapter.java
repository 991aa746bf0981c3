/*
 * Shows the breadcrumb path of the cloud-page folders opened while picking an attachment, one node
 * per item.
 */
package com.ralrizo.ppm.cloudpage.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.cloudpage.model.AttrFileModel;

import java.util.List;

/**
 * @describe：附件选择 - 云页路径
 */
public class AttrFilePathAdapter extends BaseQuickAdapter<AttrFileModel, BaseViewHolder> {

    public AttrFilePathAdapter(int layoutResId, List<AttrFileModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AttrFileModel item) {
        // The last node is the current folder, so its name is shown alone in blue. Earlier nodes
        // get a " > " separator and the secondary color, so a path shows as "Root > Docs > "
        // followed by "Reports" in blue.
        if (helper.getAdapterPosition() == getItemCount() - 1) {
            helper.setText(R.id.node_path_name_tv, item.getName());
            helper.setTextColor(R.id.node_path_name_tv, mContext.getResources().getColor(R.color.base_blue_first));
        } else {
            helper.setText(R.id.node_path_name_tv, (item.getName() + " > "));
            helper.setTextColor(R.id.node_path_name_tv, mContext.getResources().getColor(R.color.color_second_level));
        }
    }
}
