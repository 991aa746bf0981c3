package com.ralrizo.base.baseproject.mvp;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * The presenters of one screen, by class name. Putting a name again replaces the earlier one.
 */
public class PresenterStore {

    private final Map<String, BasePresenter> mMap = new HashMap<>();

    public void put(String key, BasePresenter presenter) {
        mMap.put(key, presenter);
    }

    public Collection<BasePresenter> getPresenters() {
        return mMap.values();
    }
}
