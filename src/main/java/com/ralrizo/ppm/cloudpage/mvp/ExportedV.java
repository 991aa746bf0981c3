/*
 * Callbacks through which ExportedP delivers projects, folders, a resolved file path and the
 * upload outcome.
 */
package com.ralrizo.ppm.cloudpage.mvp;

import com.ralrizo.base.baseproject.mvp.IView;
import com.ralrizo.ppm.cloudpage.model.CloudProjectModel;
import com.ralrizo.ppm.cloudpage.model.ProjectMoveDirModel;

import java.util.List;

public interface ExportedV extends IView {
    void onGetProjectSuccess(List<CloudProjectModel> list);

    void onGetFilePath(String filePath);

    /**
     * True means the server already had the content; false means an upload was started.
     */
    void onUploadFileSuccess(boolean isSecondTransfer);

    void onGetProjectDirId(String dirId);

    void onGetDirSuccess(List<ProjectMoveDirModel> list);
}
