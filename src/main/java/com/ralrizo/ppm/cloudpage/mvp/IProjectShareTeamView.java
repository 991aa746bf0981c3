/*
 * Callbacks for a list of RecordsModel entries and a successful share.
 */
package com.ralrizo.ppm.cloudpage.mvp;

import com.ralrizo.base.baseproject.mvp.IView;
import com.ralrizo.ppm.team.model.RecordsModel;

import java.util.List;

public interface IProjectShareTeamView extends IView {
    void onGetDataSuccess(List<RecordsModel> list);

    void shareSuccess();
}
