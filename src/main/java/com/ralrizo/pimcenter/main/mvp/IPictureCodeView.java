/*
 * Callback that delivers a loaded picture captcha model to the view.
 */
package com.ralrizo.pimcenter.main.mvp;

import com.ralrizo.base.baseproject.mvp.IView;
import com.ralrizo.pimcenter.main.model.PictureCodeModel;

public interface IPictureCodeView extends IView {

    void onGetPictureCodeSuccess(PictureCodeModel model);
}
