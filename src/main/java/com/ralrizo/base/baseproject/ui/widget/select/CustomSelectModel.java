/*
 * Holds a display text that is fixed at construction and a selected flag that can change, for
 * selection lists that need only a string per row.
 */
package com.ralrizo.base.baseproject.ui.widget.select;

/**
 * A selection item that is only a text.
 */
public class CustomSelectModel implements ISelectModel {

    private final String displayName;
    private boolean select;

    public CustomSelectModel(String displayName, boolean select) {
        this.displayName = displayName;
        this.select = select;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public boolean isSelect() {
        return select;
    }

    @Override
    public void setSelect(Boolean select) {
        // The Boolean is unboxed here, so passing null throws a NullPointerException.
        this.select = select;
    }
}
