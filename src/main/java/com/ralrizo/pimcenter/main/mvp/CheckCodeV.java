package com.ralrizo.pimcenter.main.mvp;

import com.ralrizo.base.baseproject.mvp.IView;
import com.ralrizo.pimcenter.main.model.CheckInfoModel;

/**
 * The screen that asks for a share link's extraction code: CheckCodeP shows who shared the link,
 * then reports a code that the server accepted.
 */
public interface CheckCodeV extends IView {

    void onGetLinkCheckInfo(CheckInfoModel checkInfoModel);

    void onGetCheckSuccess();
}
