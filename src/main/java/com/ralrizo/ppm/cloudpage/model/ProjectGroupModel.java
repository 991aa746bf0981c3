package com.ralrizo.ppm.cloudpage.model;

import com.ralrizo.base.baseproject.ui.widget.select.ISelectModel;

/**
 * A permission group of a project, offered in the group choice; the first three are no group,
 * read only and read-write.
 */
public class ProjectGroupModel implements ISelectModel {
    private String id;
    private String groupName;
    private boolean select;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    @Override
    public String getDisplayName() {
        return groupName;
    }

    @Override
    public void setSelect(Boolean select) {
        this.select = select;
    }

    @Override
    public boolean isSelect() {
        return select;
    }
}
