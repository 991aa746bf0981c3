/*
 * Tree node used through IExpandable, holding a name, alias, object id, child list and parent
 * link. It also keeps flags for selection, visibility, a trans state and whether its children are
 * loaded. Level comes from walking parent links. Selection or visibility can be pushed down a
 * whole subtree recursively.
 */
package com.ralrizo.ezwalker.model;

import com.blankj.utilcode.util.ObjectUtils;
import com.chad.library.adapter.base.entity.IExpandable;

import java.util.List;

public class NodeInfoModel implements IVulkanTree<NodeInfoModel> {

    public boolean isSelectable() {
        return mSelectable;
    }

    public void setSelectable(boolean mSelectable) {
        this.mSelectable = mSelectable;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean mSelected) {
        this.mSelected = mSelected;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void setVisible(boolean mVisible) {
        this.mVisible = mVisible;
    }

    public boolean ismTrans() {
        return mTrans;
    }

    public void setTrans(boolean mTrans) {
        this.mTrans = mTrans;
    }

    /**
     * New nodes start selectable and visible; root() turns selectability off.
     */
    private boolean mSelectable = true;
    private boolean mSelected;
    private boolean mVisible = true;
    private boolean mTrans;
    private boolean mExpand;
    private boolean mChildrenLoaded;

    public boolean isChildrenLoaded() {
        return mChildrenLoaded;
    }

    public void setChildrenLoaded(boolean mChildrenLoaded) {
        this.mChildrenLoaded = mChildrenLoaded;
    }

    private String name;
    private String alias;
    private long objId;
    private List<NodeInfoModel> children;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public long getObjectId() {
        return objId;
    }

    public void setObjectId(Long objectId) {
        this.objId = objectId;
    }


    @Override
    public boolean isExpanded() {
        // A node reports expanded only when both flags are set. For example, setExpanded(true) on
        // a node whose children are not loaded still reports false, and it turns true once
        // setChildrenLoaded(true) is called.
        return mExpand && isChildrenLoaded();
    }

    @Override
    public void setExpanded(boolean expanded) {
        mExpand = expanded;
    }

    @Override
    public List<NodeInfoModel> getSubItems() {
        return children;
    }

    public void setChildren(List<NodeInfoModel> children) {
        this.children = children;
    }

    private IExpandable parent;

    public void setParent(IExpandable parent) {
        this.parent = parent;
    }

    @Override
    public int getLevel() {
        // Counts parent links up to a node with no parent, recomputing on every call: a root is 0,
        // its child 1, a grandchild 2.
        return parent == null ? 0 : parent.getLevel() + 1;
    }

    public static NodeInfoModel root() {
        NodeInfoModel root = new NodeInfoModel();
        // Because the root cannot be selected, calling setSelectedWithChildren on it returns at
        // once and changes nothing beneath it.
        root.setSelectable(false);
        root.setVisible(true);
        return root;
    }

    public void setSelectedWithChildren(boolean selected) {
        // An unselectable node stops the recursion, so its descendants keep their state even if
        // they are selectable.
        if (!mSelectable) {
            return;
        }
        this.mSelected = selected;
        if (!ObjectUtils.isEmpty(children)) {
            for (NodeInfoModel child : children) {
                child.setSelectedWithChildren(selected);
            }
        }
    }

    public void setVisibleWithChildren(boolean visible) {
        // Unlike selection, this has no guard and reaches every node of the subtree; a null or
        // empty child list ends the recursion.
        this.mVisible = visible;
        if (!ObjectUtils.isEmpty(children)) {
            for (NodeInfoModel child : children) {
                child.setVisibleWithChildren(visible);
            }
        }
    }
}
