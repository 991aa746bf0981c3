/*
 * Folder entry from the directory query. It serves as a list item and as a path item, with id and
 * dirName filling both roles.
 */
package com.ralrizo.ppm.model_library.model;

import com.ralrizo.ppm.common.ui.adapter.IPathItem;

public class ModelLibraryDirModel implements IModelLibraryItem, IPathItem {

	private String createTime;

	private String createUser;

	private String dirDescribe;

	private String dirName;

	private String fkParentId;

	private String id;

	private int isDeleted;

	private int isDisplay;

	private int isLeaf;

	private String treeCode;

	private String updateTime;

	private String updateUser;

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getName() {
		return dirName;
	}

	@Override
	public String getPathId() {
		return id;
	}

	@Override
	public String getPathName() {
		return dirName;
	}

	/**
	 * Folders have no size or thumbnail; the adapter hides those views when isFolder is true.
	 */
	@Override
	public String getFileSizeStr() {
		return null;
	}

	@Override
	public String getImgId() {
		return null;
	}

	/**
	 * Folders can never be selected: the flag is fixed false and setSelect ignores its argument,
	 * so select-all leaves them unchanged.
	 */
	@Override
	public boolean isSelect() {
		return false;
	}

	@Override
	public void setSelect(boolean select) {

	}

	@Override
	public boolean isFolder() {
		return true;
	}
}
