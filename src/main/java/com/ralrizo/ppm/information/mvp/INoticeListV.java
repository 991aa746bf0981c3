/*
 * View callbacks for the notice list: paged notice data from the base list view, plus the results
 * of opening a shared link and of looking up the user's role in a project.
 */
package com.ralrizo.ppm.information.mvp;

import com.ralrizo.ppm.cloudpage.model.ProjectFileOrDirModel;
import com.ralrizo.ppm.common.mvp.IBaseDataListV;
import com.ralrizo.ppm.information.model.NoticeModel;
import com.ralrizo.ppm.share.model.ShareModel;

import java.util.List;

public interface INoticeListV extends IBaseDataListV<NoticeModel> {
    /**
     * NoticeListP calls this with all three arguments null when the share has no file list.
     */
    void getMyProjectFileOrDirSuccess(List<ProjectFileOrDirModel> list, String termType, ShareModel shareModel);

    void onGetLinkIsRemoveSuccess();

    void onGetLinkIsRemoveFail();

    void onGetUserRole(String tag, String projectName, String userStatus);
}
