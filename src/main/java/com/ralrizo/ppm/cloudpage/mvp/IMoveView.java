/*
 * Callbacks from MovePresent: a folder listing returned with the caller's path list, and a
 * successful move.
 */
package com.ralrizo.ppm.cloudpage.mvp;

import com.ralrizo.base.baseproject.mvp.IView;
import com.ralrizo.ppm.cloudpage.model.ProjectMoveDirModel;

import java.util.List;

public interface IMoveView extends IView {
    void onGetMoveDataSuccess(List<ProjectMoveDirModel> dirPath, List<ProjectMoveDirModel> list);

    void onMoveSuccess();
}
