/*
 * Fans a screen's lifecycle calls out to the presenters in the PresenterStore taken from
 * PresenterProviders at construction. Each method loops over the store's current values, so
 * presenters added later still get later calls. They are called in HashMap iteration order, not in
 * the order they were added.
 */
package com.ralrizo.base.baseproject.mvp;

import android.content.Context;
import android.os.Bundle;

/**
 * Passes each lifecycle step of a screen to every presenter that PresenterProviders made for it.
 */
public class PresenterDispatch {

    private final PresenterStore mStore;

    public PresenterDispatch(PresenterProviders providers) {
        mStore = providers.getPresenterStore();
    }

    /**
     * Presenters are held by the raw BasePresenter type, hence the unchecked suppression. Every
     * presenter gets the same context and view.
     */
    @SuppressWarnings("unchecked")
    public void attachView(Context context, IView view) {
        for (BasePresenter presenter : mStore.getPresenters()) {
            presenter.attachView(context, view);
        }
    }

    public void detachView() {
        for (BasePresenter presenter : mStore.getPresenters()) {
            presenter.detachView();
        }
    }

    public void onCreatePresenter(Bundle savedState) {
        for (BasePresenter presenter : mStore.getPresenters()) {
            presenter.onCreatePresenter(savedState);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        for (BasePresenter presenter : mStore.getPresenters()) {
            presenter.onSaveInstanceState(outState);
        }
    }
}
