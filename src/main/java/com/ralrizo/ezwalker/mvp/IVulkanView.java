/*
 * View callbacks for when file permission is obtained, the node tree and mark trees finish
 * loading, a node is located together with its root, and search results arrive.
 */
package com.ralrizo.ezwalker.mvp;

import com.ralrizo.base.baseproject.mvp.IView;
import com.ralrizo.ezwalker.model.MarkTreeModel;
import com.ralrizo.ezwalker.model.NodeInfoModel;

import java.util.List;

public interface IVulkanView extends IView {
    void onGetFilePermission();

    void onLoadModelFinished(NodeInfoModel rootNode, List<MarkTreeModel> markTrees);

    void onLocationNodeSuccess(NodeInfoModel focusNode, NodeInfoModel rootNode);

    void onGetSearchNodeList(List<NodeInfoModel> nodeList);
}
