/*
 * Shows the model's node hierarchy as an indented list whose children load on demand, or as a flat
 * list in search mode. Taps on the arrow, eye and copy controls and on the row itself update
 * NodeInfoModel flags here and pass the node to TreeNodeClickListener to hide, show, load
 * children, add to the selection set or fly to. mLastClickNode links row taps: the first tap on a
 * node selects it, the next one flies to it.
 */
package com.ralrizo.ezwalker.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrizo.ez.R;
import com.ralrizo.ezwalker.model.NodeInfoModel;

/**
 * 描述：分级属性树Adapter
 */
public class TreeNodeAdapter extends BaseQuickAdapter<NodeInfoModel, BaseViewHolder> {

    private TreeNodeClickListener mTreeNodeClickListener;
    /**
     * When true, rows are drawn flat with a 15dp indent and no expand arrow; only convert reads
     * it.
     */
    private boolean mIsSearchModel;
    /**
     * The node selected through this adapter; setLastClickNode lets callers set it, so the next
     * tap on that node flies instead of reselecting.
     */
    private NodeInfoModel mLastClickNode;

    public void setSearchModel(boolean searchModel) {
        mIsSearchModel = searchModel;
    }

    public boolean isSearchModel() {
        return mIsSearchModel;
    }

    public void setLastClickNode(NodeInfoModel lastClickNode) {
        mLastClickNode = lastClickNode;
    }

    public TreeNodeAdapter(TreeNodeClickListener treeNodeClickListener) {
        super(R.layout.item_vulkan_tree_node);
        mTreeNodeClickListener = treeNodeClickListener;

        setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int viewId = view.getId();
                NodeInfoModel clickNode = getItem(position);
                if (viewId == R.id.node_close_iv) {
                    if (clickNode.isExpanded()) {
                        collapse(position, false);
                    } else {
                        // When children are not yet loaded, the listener gets the row position and
                        // the adapter does not expand the node itself.
                        if (!clickNode.isChildrenLoaded()) {
                            mTreeNodeClickListener.onExpandNode(position, clickNode);
                        } else {
                            expand(position, false);
                        }
                    }
                } else if (viewId == R.id.node_hide_iv) {
                    // Visibility cascades to the node's children, so the whole list is refreshed
                    // rather than one row.
                    if (clickNode.isVisible()) {
                        clickNode.setVisibleWithChildren(false);
                        mTreeNodeClickListener.onHideNode(clickNode);
                    } else {
                        clickNode.setVisibleWithChildren(true);
                        mTreeNodeClickListener.onShowNode(clickNode);
                    }
                    notifyDataSetChanged();
                } else if(viewId == R.id.copy_tv) {
                    ClipboardManager clipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    // Copies the node name even when the row shows its alias.
                    clipboardManager.setText(clickNode.getName());
                    ToastUtils.showLong(mContext.getResources().getString(R.string.copy_success_tree_node_name));
                }
            }
        });

        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                NodeInfoModel clickNode = getItem(position);
                // Rows that are not selectable ignore taps entirely.
                if (!clickNode.isSelectable()) {
                    return;
                }
                if (clickNode == mLastClickNode) {
                    mTreeNodeClickListener.flyToNode(clickNode);
                } else {
                    selectNode(clickNode);
                }
            }
        });
    }

    /**
     * Clears the previous node and its descendants before marking the new branch, so this adapter
     * highlights one branch at a time; the listener then receives the node for the selection set.
     */
    private void selectNode(NodeInfoModel node) {
        if (mLastClickNode != null) {
            mLastClickNode.setSelectedWithChildren(false);
        }
        node.setSelectedWithChildren(true);
        notifyDataSetChanged();
        mLastClickNode = node;
        //选择集
        mTreeNodeClickListener.addNodeToSelectSet(node);
    }

    @Override
    protected void convert(BaseViewHolder helper, NodeInfoModel item) {
        int level = item.getLevel();
        helper.itemView.setBackgroundColor(ColorUtils.getColor(item.isSelected() ? R.color.vulkan_tree_node_select_bg : R.color.translatecolor));
        if (mIsSearchModel) {
            helper.getView(R.id.root_layout).setPadding(SizeUtils.dp2px(15f), 0, 0, 0);
            helper.setGone(R.id.node_close_iv, false);
        } else {
            // The indent grows 15dp per level below level 1: level 3 gives 30dp and level 1 gives
            // none.
            helper.getView(R.id.root_layout).setPadding(SizeUtils.dp2px(15f) * (level - 1), 0, 0, 0);
            helper.setImageResource(R.id.node_close_iv, item.isExpanded() ? R.drawable.ic_vulkan_tree_node_open : R.drawable.ic_vulkan_tree_node_close);
            // The arrow stays visible until children are loaded and found empty, so a node that is
            // not yet loaded can still be expanded.
            helper.setGone(R.id.node_close_iv, !(item.isChildrenLoaded() && ObjectUtils.isEmpty(item.getSubItems())));
        }

        helper.setText(R.id.node_value_tv, TextUtils.isEmpty(item.getAlias()) ? item.getName() : item.getAlias());
        helper.setImageResource(R.id.node_hide_iv, item.isVisible() ? R.drawable.ic_vulkan_node_show : R.drawable.ic_vulkan_node_hide);
        // The eye icon is hidden on level 0 rows, and the copy button appears only on selected
        // rows.
        helper.setGone(R.id.node_hide_iv, level != 0);
        helper.setGone(R.id.copy_tv, item.isSelected());
        helper.addOnClickListener(R.id.node_close_iv);
        helper.addOnClickListener(R.id.node_hide_iv);
        helper.addOnClickListener(R.id.copy_tv);
    }
}
