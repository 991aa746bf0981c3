/*
 * Immutable event object carrying one flag for whether the bottom navigation bar should be shown.
 */
package com.ralrizo.ppm.ezwalker.event;

public class ChangeBottomNavigationBarEvent {

    private boolean mIsShow;

    public ChangeBottomNavigationBarEvent(boolean isShow) {
        mIsShow = isShow;
    }

    public boolean isIsShow() {
        return mIsShow;
    }
}
