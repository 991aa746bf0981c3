package com.ralrizo.ezwalker.model;

import java.util.List;

/**
 * One mark (annotation) layer of the model: its name and the mark nodes under it.
 */
public class MarkTreeModel implements IVulkanTree<NodeInfoModel> {

    private String layerName;
    private List<NodeInfoModel> layerChildrenNode;
    private boolean mVisible = true;
    private boolean mExpand;

    public String getLayerName() {
        return layerName;
    }

    public void setLayerName(String layerName) {
        this.layerName = layerName;
    }

    public void setLayerChildrenNode(List<NodeInfoModel> layerChildrenNode) {
        this.layerChildrenNode = layerChildrenNode;
    }

    @Override
    public boolean isVisible() {
        return mVisible;
    }

    @Override
    public void setVisible(boolean visible) {
        mVisible = visible;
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
    public List<NodeInfoModel> getSubItems() {
        return layerChildrenNode;
    }

    @Override
    public int getLevel() {
        return 0;
    }
}
