package com.ralrizo.ppm.cloudpage.model;

import com.ralrizo.ppm.common.ui.adapter.IPathItem;

/**
 * A folder that files can be moved or uploaded into, also a node of the folder path.
 */
public class ProjectMoveDirModel implements IPathItem {
    private String id;
    private String dirName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDirName() {
        return dirName;
    }

    public void setDirName(String dirName) {
        this.dirName = dirName;
    }

    @Override
    public String getPathId() {
        return id;
    }

    @Override
    public String getPathName() {
        return dirName;
    }
}
