/*
 * An adapter item for the group header in an expandable property list. It carries the group name
 * and, once setSubItems has been called, the PropertyModel rows that appear beneath it when the
 * header is expanded.
 */
package com.ralrizo.ezwalker.model;

import com.chad.library.adapter.base.entity.IExpandable;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * The header row of a property group (item type 0); it expands to the group's properties.
 */
public class PropertyHeaderModel implements IExpandable<PropertyModel>, MultiItemEntity {
    private String groupname;
    private List<PropertyModel> subItems;
    /**
     * Starts false, so a new header shows collapsed until the adapter expands it.
     */
    private boolean expanded;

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
        return expanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public int getLevel() {
        // Headers sit at the top level of the list; their child rows use item type 1.
        return 0;
    }

    @Override
    public int getItemType() {
        return 0;
    }
}
