/*
 * An event that carries one AttrFileModel, which setItem can replace after construction.
 */
package com.ralrizo.ppm.cloudpage.event;

import com.ralrizo.ppm.cloudpage.model.AttrFileModel;

public class AttrConfirmBtnUpdateEvent {

    public AttrConfirmBtnUpdateEvent(AttrFileModel item) {
        this.item = item;
    }

    public AttrFileModel getItem() {
        return item;
    }

    public void setItem(AttrFileModel item) {
        this.item = item;
    }

    private AttrFileModel item;
}
