/*
 * Lists a node's properties as collapsible groups: type 0 rows are PropertyHeaderModel group
 * titles and type 1 rows are PropertyModel name and value pairs. Tapping a header expands or
 * collapses its group in place.
 */
package com.ralrizo.ezwalker.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ralrizo.ez.R;
import com.ralrizo.ezwalker.model.PropertyHeaderModel;
import com.ralrizo.ezwalker.model.PropertyModel;

import java.util.List;

public class PropertyAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    public PropertyAdapter(List<MultiItemEntity> data) {
        super(data);
        // 0：分组标题，1：属性值
        addItemType(0, R.layout.item_vulkan_property_header);
        addItemType(1, R.layout.item_vulkan_property);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity multiItemEntity) {
        // The row type picks the cast, so a data item whose type and class disagree fails here.
        switch (helper.getItemViewType()) {
            case 0:
                PropertyHeaderModel model = (PropertyHeaderModel) multiItemEntity;
                helper.setText(R.id.property_header_name_tv, model.getGroupname());
                // The arrow icon mirrors the group's expanded flag and is refreshed whenever the
                // row is rebound.
                helper.setImageResource(R.id.property_header_tag_iv, model.isExpanded() ? R.drawable.ic_vulkan_tree_node_open : R.drawable.ic_vulkan_tree_node_close);
                // Set again on every bind; the position is read at click time because expanding an
                // earlier group shifts the rows below it.
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = helper.getAdapterPosition();
                        if (model.isExpanded()) {
                            // Both directions skip animation and insert or remove the header's sub
                            // items.
                            collapse(pos, false);
                        } else {
                            expand(pos, false);
                        }
                    }
                });
                break;
            case 1:
                PropertyModel property = (PropertyModel) multiItemEntity;
                helper.setText(R.id.property_name_tv, property.getName());
                helper.setText(R.id.property_value_tv, property.getValue());
                break;
        }
    }
}
