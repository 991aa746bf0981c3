/*
 * A selectable role whose display name is the name given at construction. Its selection flag
 * starts false and changes only through setSelect.
 */
package com.ralrizo.ppm.cloudpage.model;

import com.ralrizo.base.baseproject.ui.widget.select.ISelectModel;

public class RoleModel implements ISelectModel {
    private boolean select;
    private String name;

    @Override
    public String getDisplayName() {
        return name;
    }

    @Override
    public void setSelect(Boolean select) {
        this.select = select;
    }

    @Override
    public boolean isSelect() {
        return select;
    }

    public RoleModel(String name) {
        this.name = name;
    }
}
