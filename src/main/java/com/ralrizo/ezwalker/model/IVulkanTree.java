/*
 * Expandable tree item that also carries a visibility flag.
 */
package com.ralrizo.ezwalker.model;

import com.chad.library.adapter.base.entity.IExpandable;

public interface IVulkanTree<T> extends IExpandable<T> {
    boolean isVisible();

    void setVisible(boolean visible);
}
