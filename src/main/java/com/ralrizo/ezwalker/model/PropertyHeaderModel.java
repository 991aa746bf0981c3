package com.ralrizo.ezwalker.model;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * The header row of a property group (item type 0); it expands to the group's properties.
 */
public class PropertyHeaderModel extends AbstractExpandableItem<PropertyModel> implements MultiItemEntity {
    private String groupname;

    public PropertyHeaderModel(String groupname) {
        this.groupname = groupname;
    }

    public String getGroupname() {
        return groupname;
    }

    @Override
    public int getLevel() {
        return 0;
    }

    @Override
    public int getItemType() {
        return 0;
    }
}
