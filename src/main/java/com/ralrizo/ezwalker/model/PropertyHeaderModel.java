package com.ralrizo.ezwalker.model;

import com.chad.library.adapter.base.entity.IExpandable;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * Group title row of the property list (item type 0); its properties are the rows under it.
 */
public class PropertyHeaderModel implements IExpandable<PropertyModel>, MultiItemEntity {

    private String groupname;
    private List<PropertyModel> subItems;
    private boolean mExpand;

    public PropertyHeaderModel(String groupname) {
        this.groupname = groupname;
    }

    public String getGroupname() {
        return groupname;
    }

    public void setSubItems(List<PropertyModel> subItems) {
        this.subItems = subItems;
    }

    @Override
    public List<PropertyModel> getSubItems() {
        return subItems;
    }

    @Override
    public boolean isExpanded() {
        return mExpand;
    }

    @Override
    public void setExpanded(boolean expanded) {
        mExpand = expanded;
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
