/*
 * Lists the folders offered as move destinations, showing each folder's name in the
 * item_move_file_dir layout.
 */
package com.ralrizo.ppm.cloudpage.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.cloudpage.model.ProjectMoveDirModel;

public class MoveDirAdapter extends BaseQuickAdapter<ProjectMoveDirModel, BaseViewHolder> {
    public MoveDirAdapter() {
        super(R.layout.item_move_file_dir);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProjectMoveDirModel item) {
        // Only the name is bound here, and no click handling is set.
        helper.setText(R.id.file_name, item.getDirName());
    }
}
