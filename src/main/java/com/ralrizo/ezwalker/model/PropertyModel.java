package com.ralrizo.ezwalker.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One property of a node (item type 1): its name and value.
 */
public class PropertyModel implements MultiItemEntity {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public int getItemType() {
        return 1;
    }
}
