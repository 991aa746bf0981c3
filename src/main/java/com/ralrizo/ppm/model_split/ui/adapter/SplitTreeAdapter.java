/*
 * Renders split-tree nodes in one row layout in one of two modes fixed at construction. In tree
 * mode, rows are indented by depth, show an open or closed expand icon registered as a child
 * click, and pick a node or file icon from the data type. In search mode, every row gets the same
 * indent and the node icon, with no expand control. Both modes show the selection icon and the
 * name.
 */
package com.ralrizo.ppm.model_split.ui.adapter;

import android.text.TextUtils;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.model_split.model.SplitTreeModel;

public class SplitTreeAdapter extends BaseQuickAdapter<SplitTreeModel, BaseViewHolder> {
    // Search results are shown as a flat list without expand controls
    private boolean mIsSearchModel;

    public SplitTreeAdapter(boolean isSearchModel) {
        super(R.layout.item_split_tree);
        mIsSearchModel = isSearchModel;
    }

    @Override
    protected void convert(BaseViewHolder helper, SplitTreeModel item) {
        if (mIsSearchModel) {
            // A single 15 dp indent aligns all search hits, whatever their depth in the tree.
            helper.getView(R.id.container_layout).setPadding(SizeUtils.dp2px(15), 0, 0, 0);
            helper.setGone(R.id.expand_iv, false);
            helper.setImageResource(R.id.type_iv, R.drawable.ic_model_node);
        } else {
            // Indent is the level times 15 dp: level 2 gives 30 dp and level 0 gives none.
            helper.getView(R.id.container_layout).setPadding(item.getLevel() * SizeUtils.dp2px(15), 0, 0, 0);
            helper.setImageResource(R.id.expand_iv, item.isExpanded() ?
                    R.drawable.ic_model_node_open : R.drawable.ic_model_node_close);
            // Any data type other than "node" gets the file icon.
            helper.setImageResource(R.id.type_iv, TextUtils.equals("node", item.getDataType()) ?
                    R.drawable.ic_model_node : R.drawable.ic_file_type_wlkx);
            helper.addOnClickListener(R.id.expand_iv);
        }
        helper.setImageResource(R.id.select_iv, item.isSelect() ?
                R.drawable.ic_model_node_select : R.drawable.ic_model_node_unselect);
        helper.setText(R.id.name_tv, item.getDirName());
    }
}
