package com.ralrizo.ezwalker.model;

import java.util.List;

/**
 * One property group of a node, as getNodeProperty returns it.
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
