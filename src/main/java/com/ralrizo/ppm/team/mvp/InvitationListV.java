/*
 * Paged invitation list view; updateView follows each successful change, and
 * getProjectGroupSuccess receives the relabelled group list.
 */
package com.ralrizo.ppm.team.mvp;

import com.ralrizo.ppm.cloudpage.model.ProjectGroupModel;
import com.ralrizo.ppm.common.mvp.IBaseDataListV;
import com.ralrizo.ppm.team.model.InvitationModel;

import java.util.List;

public interface InvitationListV extends IBaseDataListV<InvitationModel> {
    void updateView();

    void getProjectGroupSuccess(List<ProjectGroupModel> projectGroupList);
}
