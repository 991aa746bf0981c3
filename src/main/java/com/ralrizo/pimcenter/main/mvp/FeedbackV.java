/*
 * Callbacks through which FeedbackP reports whether feedback was accepted.
 */
package com.ralrizo.pimcenter.main.mvp;

import com.ralrizo.base.baseproject.mvp.IView;

public interface FeedbackV extends IView {

    void onFeedBackSuccess();

    void onFeedBackFailed();
}
