package com.ralrizo.ezwalker.model;

/**
 * A saved viewpoint of a model: its name and the camera state (view) that the viewer restores.
 */
public class ViewPointModel {
    private String name;
    private String view;
    private boolean select;

    public String getDisplayName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getView() {
        return view;
    }

    public void setView(String view) {
        this.view = view;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
