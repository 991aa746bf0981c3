/*
 * Paged list view of joined teams, plus a callback after leaving teams succeeds.
 */
package com.ralrizo.ppm.team.mvp;

import com.ralrizo.ppm.common.mvp.IBaseDataListV;
import com.ralrizo.ppm.team.model.RecordsModel;

public interface IMyJoinTeamListV extends IBaseDataListV<RecordsModel> {
    void quitTeamsSuccess();
}
