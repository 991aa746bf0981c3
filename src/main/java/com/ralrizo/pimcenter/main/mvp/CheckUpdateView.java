package com.ralrizo.pimcenter.main.mvp;

import com.ralrizo.base.baseproject.mvp.IView;
import com.ralrizo.pimcenter.main.model.AppInfoModel;

public interface CheckUpdateView extends IView {

    /**
     * Called only when the server version code exceeds the installed one.
     */
    void onHaveUpdate(AppInfoModel infoModel);
}
