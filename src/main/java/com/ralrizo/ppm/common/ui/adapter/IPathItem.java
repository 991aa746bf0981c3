/*
 * Supplies the id and display name of one path node.
 */
package com.ralrizo.ppm.common.ui.adapter;

/**
 * 说明:为PathAdapter设置数据的接口
 */
public interface IPathItem {
    String getPathId();
    String getPathName();
}
