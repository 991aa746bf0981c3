/*
 * Shows mark layers (MarkTreeModel rows) and their marks (NodeInfoModel rows) as a two-level list,
 * using the base adapter's expand and collapse. Row taps keep a single selected mark and fly to it
 * on a second tap. The eye icon flips the model's visibility and reports it through the nested
 * TreeNodeClickListener, and a layer toggle also copies the new state to each mark under it.
 */
package com.ralrizo.ezwalker.adapter;

import android.view.View;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrizo.ez.R;
import com.ralrizo.ezwalker.model.IVulkanTree;
import com.ralrizo.ezwalker.model.MarkTreeModel;
import com.ralrizo.ezwalker.model.NodeInfoModel;

/**
 * 描述：标签树形Adapter
 */
public class MarkAdapter<T extends IVulkanTree> extends BaseQuickAdapter<T, BaseViewHolder> {

    /**
     * Receives every visibility and fly-to request, and is called without a null check.
     */
    private TreeNodeClickListener mListener;

    /**
     * Separate from the package-level TreeNodeClickListener; marks are identified by object id and
     * layers by layer name.
     */
    public interface TreeNodeClickListener {
        void onShowHideNode(long objectId, boolean visible);

        void onShowHideLayer(String content, boolean visible);

        void onFlyToNode(long objectId);
    }

    /**
     * The one selected mark row, kept so a new selection can clear the old one without scanning
     * the list.
     */
    private NodeInfoModel mLastSelectNode;

    public MarkAdapter(TreeNodeClickListener listener) {
        super(R.layout.item_vulkan_tree_node);
        mListener = listener;

        setOnItemChildClickListener((adapter, view, position) -> {
            int viewId = view.getId();
            IVulkanTree model = getItem(position);
            // Expand and collapse run without animation; the base adapter inserts or removes the
            // sub items after this row.
            if (viewId == R.id.node_close_iv) {
                if (model.isExpanded()) {
                    collapse(position, false);
                } else {
                    expand(position, false);
                }
            } else if (viewId == R.id.node_hide_iv) {
                // The model is flipped first so the listener below receives the new state.
                model.setVisible(!model.isVisible());
                notifyItemChanged(position);

                if (model instanceof NodeInfoModel) {
                    mListener.onShowHideNode(((NodeInfoModel) model).getObjectId(), model.isVisible());
                } else if (model instanceof MarkTreeModel) {
                    // A layer's state is copied to each of its marks, so hiding a layer makes
                    // every mark row under it show the hidden icon.
                    if (!ObjectUtils.isEmpty(model.getSubItems())) {
                        for (NodeInfoModel subModel : ((MarkTreeModel) model).getSubItems()) {
                            subModel.setVisible(model.isVisible());
                            notifyDataSetChanged();
                        }
                    }
                    mListener.onShowHideLayer(((MarkTreeModel) model).getLayerName(), model.isVisible());
                }
            }
        });

        setOnItemClickListener((adapter, view, position) -> {
            IVulkanTree iVulkanTree = getItem(position);
            if (iVulkanTree instanceof NodeInfoModel) {
                NodeInfoModel model = (NodeInfoModel) iVulkanTree;
                // A second tap on the selected mark flies to it; a first tap only moves the
                // selection and redraws.
                if (model.isSelected()) {
                    mListener.onFlyToNode(mLastSelectNode.getObjectId());
                } else {
                    model.setSelected(true);// 选中当前项
                    if (mLastSelectNode != null) {
                        mLastSelectNode.setSelected(false);// 取消选择上一次选择项
                    }
                    mLastSelectNode = model;
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, IVulkanTree item) {
        helper.setGone(R.id.copy_tv, false);
        if (item instanceof MarkTreeModel) {
            // Layer rows get a 15dp indent, the layer name, and the arrow only when the layer has
            // marks, because the later setGone overrides the earlier one.
            helper.itemView.setBackgroundColor(ColorUtils.getColor(R.color.translatecolor));
            helper.getView(R.id.root_layout).setPadding(SizeUtils.dp2px(15f), 0, 0, 0);
            helper.setGone(R.id.node_close_iv, true);
            helper.setText(R.id.node_value_tv, ((MarkTreeModel) item).getLayerName());

            helper.setImageResource(R.id.node_close_iv, item.isExpanded() ? R.drawable.ic_vulkan_tree_node_open : R.drawable.ic_vulkan_tree_node_close);
            helper.setGone(R.id.node_close_iv, !ObjectUtils.isEmpty(item.getSubItems()));
        } else if (item instanceof NodeInfoModel) {
            // Mark rows get a 30dp indent, no arrow, and a highlighted background while selected.
            NodeInfoModel model = (NodeInfoModel) item;
            helper.itemView.setBackgroundColor(ColorUtils.getColor(model.isSelected() ? R.color.vulkan_tree_node_select_bg : R.color.translatecolor));
            helper.getView(R.id.root_layout).setPadding(SizeUtils.dp2px(30f), 0, 0, 0);
            helper.setGone(R.id.node_close_iv, false);
            helper.setText(R.id.node_value_tv, model.getName());
        }
        helper.setImageResource(R.id.node_hide_iv, item.isVisible() ? R.drawable.ic_vulkan_node_show : R.drawable.ic_vulkan_node_hide);
        // Registering both icons routes their taps to the child-click handler set in the
        // constructor.
        helper.addOnClickListener(R.id.node_close_iv, R.id.node_hide_iv);
    }
}
