/*
 * Team list callbacks added to the data-list view: a view update, member removal and checked
 * member ids.
 */
package com.ralrizo.ppm.cloudpage.mvp;

import com.ralrizo.ppm.cloudpage.model.ProjectTeamModel;
import com.ralrizo.ppm.common.mvp.IBaseDataListV;

public interface IMyProjectTeamView extends IBaseDataListV<ProjectTeamModel> {
    void updateView();

    void removeMembersSuccess();

    void getMyProjectMembersIdSuccess(String[] checkedMembers);
}
