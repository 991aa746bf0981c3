/*
 * Shows the breadcrumb path of folders opened while choosing a move destination, one node per
 * item.
 */
package com.ralrizo.ppm.cloudpage.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.cloudpage.model.ProjectMoveDirModel;

import java.util.List;

public class MoveDirPathAdapter extends BaseQuickAdapter<ProjectMoveDirModel, BaseViewHolder> {

    public MoveDirPathAdapter(int layoutResId, List<ProjectMoveDirModel> data) {
        super(layoutResId,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProjectMoveDirModel item) {
        // The last node is the current folder, so its name is shown in blue. Earlier nodes get a "
        // > " separator and the secondary color, so a path shows as "Root > " followed by
        // "Archive" in blue.
        if (helper.getAdapterPosition() == getItemCount() - 1) {
            helper.setText(R.id.node_path_name_tv, item.getDirName());
            helper.setTextColor(R.id.node_path_name_tv, mContext.getResources().getColor(R.color.base_blue_first));
        } else {
            helper.setText(R.id.node_path_name_tv, (item.getDirName() + " > "));
            helper.setTextColor(R.id.node_path_name_tv, mContext.getResources().getColor(R.color.color_second_level));
        }

    }
}
