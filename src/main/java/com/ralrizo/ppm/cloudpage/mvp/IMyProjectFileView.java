/*
 * Callbacks for a project file screen, added to the generic data-list view. They cover opening,
 * parsing, attribute editing, preview download, an added link, a folder id, a file URL, a refresh
 * request and a permission array.
 */
package com.ralrizo.ppm.cloudpage.mvp;

import com.ralrizo.ppm.cloudpage.model.ProjectFileOrDirModel;
import com.ralrizo.ppm.common.mvp.IBaseDataListV;

public interface IMyProjectFileView extends IBaseDataListV<ProjectFileOrDirModel> {

    void onOpenDirOrFileModel(ProjectFileOrDirModel projectFileOrDirModel);

    void onParseModel(ProjectFileOrDirModel projectFileOrDirModel);

    void onAttrFileEdit(ProjectFileOrDirModel projectFileOrDirModel, String id);

    void onDownloadPreviewFile(ProjectFileOrDirModel projectFileOrDirModel);

    void addLinkSuccess(String s);

    void getDirIdSuccess(Long dirId);

    void onGetFileUrl(String url);

    void refreshDataList();

    void getPermsSuccess(String[] perms);
}
