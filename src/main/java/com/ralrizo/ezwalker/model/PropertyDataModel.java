package com.ralrizo.ezwalker.model;

import java.util.List;

/**
 * One group of a node's properties, as the viewer returns them in JSON.
 */
public class PropertyDataModel {
    private String groupname;
    private List<PropertyModel> attr;

    public String getGroupname() {
        return groupname;
    }

    public List<PropertyModel> getAttr() {
        return attr;
    }
}
