/*
 * Callbacks TreeNodeAdapter fires after updating a node's flags, so the host can hide, show,
 * select, fly to, or load children.
 */
package com.ralrizo.ezwalker.adapter;

import com.ralrizo.ezwalker.model.NodeInfoModel;

/**
 * 描述：树形列表点击事件回调
 */
public interface TreeNodeClickListener {

    void onHideNode(NodeInfoModel node);

    void onShowNode(NodeInfoModel node);

    void flyToNode(NodeInfoModel node);

    void addNodeToSelectSet(NodeInfoModel node);

    void onExpandNode(int position, NodeInfoModel node);
}
