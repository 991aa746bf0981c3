/*
 * Immutable event object carrying whether the local file list page is in edit state, fixed when
 * the event is constructed.
 */
package com.ralrizo.ppm.ezwalker.event;

public class LocalListPageStateChangeEvent {

    private boolean isEditState;

    public LocalListPageStateChangeEvent(boolean isEditState) {
        this.isEditState = isEditState;
    }

    public boolean isEditState() {
        return isEditState;
    }
}
