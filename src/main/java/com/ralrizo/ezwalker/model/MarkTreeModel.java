package com.ralrizo.ezwalker.model;

import java.util.List;

/**
 * An annotation layer of the model: the top level of the annotation tree, holding its nodes.
 * Layers start visible and collapsed.
 */
public class MarkTreeModel implements IVulkanTree<NodeInfoModel> {
    private String layerName;
    private List<NodeInfoModel> layerChildrenNode;
    private boolean visible = true;
    private boolean expanded;

    public String getLayerName() {
        return layerName;
    }

    public void setLayerName(String layerName) {
        this.layerName = layerName;
    }

    /**
     * The nodes become the layer's children, one level below it.
     */
    public void setLayerChildrenNode(List<NodeInfoModel> layerChildrenNode) {
        this.layerChildrenNode = layerChildrenNode;
        if (layerChildrenNode != null) {
            for (NodeInfoModel node : layerChildrenNode) {
                node.setParent(this);
            }
        }
    }

    @Override
    public List<NodeInfoModel> getSubItems() {
        return layerChildrenNode;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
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
        return 0;
    }
}
