/*
 * Callbacks from CloudProjectPresent: the fetched projects, and a signal after each successful
 * project change.
 */
package com.ralrizo.ppm.cloudpage.mvp;

import com.ralrizo.base.baseproject.mvp.IView;
import com.ralrizo.ppm.cloudpage.model.CloudProjectModel;

import java.util.List;

public interface ICloudProjectView extends IView {
    void onGetProjectSuccess(List<CloudProjectModel> list);

    void onUpdateProjectSuccess();
}
