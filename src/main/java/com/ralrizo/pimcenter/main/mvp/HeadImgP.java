/*
 * Presenter with no behaviour of its own, using BasePresenter as a raw type.
 */
package com.ralrizo.pimcenter.main.mvp;

import com.ralrizo.base.baseproject.mvp.BasePresenter;

public class HeadImgP extends BasePresenter {

}
