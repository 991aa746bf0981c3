/*
 * Paged list view of team records, adding callbacks for loaded members, loaded project groups and
 * a general redraw request.
 */
package com.ralrizo.ppm.team.mvp;

import com.ralrizo.ppm.cloudpage.model.ProjectGroupModel;
import com.ralrizo.ppm.common.mvp.IBaseDataListV;
import com.ralrizo.ppm.team.model.RecordsModel;

import java.util.List;

public interface IMyTeamListView extends IBaseDataListV<RecordsModel> {
    void getMyMembersSuccess();

    void getProjectGroupSuccess(List<ProjectGroupModel> projectGroupList);

    void updateView();
}
