/*
 * Callbacks the deposit screen gets for the loaded upload-space list and for a finished deposit.
 */
package com.ralrizo.ppm.model_split.mvp;

import com.ralrizo.base.baseproject.mvp.IView;
import com.ralrizo.ppm.cloudpage.model.UploadSpaceModel;

import java.util.List;

public interface DepositV extends IView {
    void onGetUploadSpace(List<UploadSpaceModel> data);

    void onDepositSuccess();
}
