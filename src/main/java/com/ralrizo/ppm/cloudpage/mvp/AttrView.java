/*
 * Callbacks from AttrPresent: attribute files with the caller's path list, and a completed link
 * update.
 */
package com.ralrizo.ppm.cloudpage.mvp;

import com.ralrizo.base.baseproject.mvp.IView;
import com.ralrizo.ppm.cloudpage.model.AttrFileModel;

import java.util.List;

public interface AttrView extends IView {
    void onGetAttrFileDataSuccess(List<AttrFileModel> dirPath, List<AttrFileModel> list);

    void onUpdateAttrSuccess();
}
