package com.ralrizo.ppm.cloudpage.model;

import com.ralrizo.ppm.common.ui.adapter.IPathItem;

/**
 * A project or folder ("dir") that a model can be deposited into, also a node of the path.
 */
public class UploadSpaceModel implements IPathItem {
    private String id;
    private String name;
    private String projectId;
    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getType() {
        return type;
    }

    @Override
    public String getPathId() {
        return id;
    }

    @Override
    public String getPathName() {
        return name;
    }
}
