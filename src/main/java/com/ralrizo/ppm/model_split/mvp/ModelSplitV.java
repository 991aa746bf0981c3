/*
 * Callbacks the split-model screen gets for tree levels, search pages (success or failure) and a
 * request to reload the whole tree.
 */
package com.ralrizo.ppm.model_split.mvp;

import com.ralrizo.base.baseproject.mvp.IView;
import com.ralrizo.ppm.model_split.model.SplitTreeModel;

import java.util.List;

public interface ModelSplitV extends IView {
    void onGetModelTree(boolean isDir, int adapterPosition, List<SplitTreeModel> data);

    void onSearchNodeFailed(boolean onRefresh);

    void onSearchNodeSuccess(boolean onRefresh, List<SplitTreeModel> data);

    void refreshModelTree();
}
