package com.ralrizo.base.baseproject.ui.widget.select;

/**
 * An item of a selection list: the text it shows and whether it is selected.
 */
public interface ISelectModel {

    String getDisplayName();

    boolean isSelect();

    void setSelect(Boolean select);
}
