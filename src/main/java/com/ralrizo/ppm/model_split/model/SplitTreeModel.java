/*
 * Tree node for a split-model hierarchy, shown in an expandable list adapter through the
 * IExpandable contract. Children are held in one list that is returned both by getChildren and
 * getSubItems, and the expanded flag is read and written through the IExpandable methods. Depth is
 * not stored: getLevel works it out from the chain of parent links, so it depends on setParent
 * having been called for each level.
 */
package com.ralrizo.ppm.model_split.model;

import com.chad.library.adapter.base.entity.IExpandable;

import java.util.List;

public class SplitTreeModel implements IExpandable<SplitTreeModel> {
    private String id;//物理空间id
    private String dirName;//空间名称
    private String fkWlkxId;//分拆空间id
    private String dataType;//dir目录 file文件
    private int isLeaf;
    /**
     * Only set for some nodes (see the presenter's tree query), so a node without a parent link
     * reports level 0 even if it sits deeper in the displayed tree.
     */
    private SplitTreeModel parent;//父节点
    private List<SplitTreeModel> children;//子节点

    private boolean select;
    private boolean expand;//是否展开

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

    public String getFkWlkxId() {
        return fkWlkxId;
    }

    public void setFkWlkxId(String fkWlkxId) {
        this.fkWlkxId = fkWlkxId;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public int getIsLeaf() {
        return isLeaf;
    }

    public void setIsLeaf(int isLeaf) {
        this.isLeaf = isLeaf;
    }

    public SplitTreeModel getParent() {
        return parent;
    }

    public void setParent(SplitTreeModel parent) {
        this.parent = parent;
    }

    public List<SplitTreeModel> getChildren() {
        return children;
    }

    public void setChildren(List<SplitTreeModel> children) {
        this.children = children;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    @Override
    public boolean isExpanded() {
        return expand;
    }

    @Override
    public void setExpanded(boolean expand) {
        this.expand = expand;
    }

    /**
     * Returns the same list object as getChildren, so anything assigned with setChildren is what
     * the adapter expands.
     */
    @Override
    public List<SplitTreeModel> getSubItems() {
        return children;
    }

    /**
     * Recurses up the parent chain and adds one per link, e.g. a node whose parent has no parent
     * gets 0 + 1 = 1, and its own child gets 2.
     */
    @Override
    public int getLevel() {
        if (getParent() != null) {
            return getParent().getLevel() + 1;
        }
        return 0;
    }
}
