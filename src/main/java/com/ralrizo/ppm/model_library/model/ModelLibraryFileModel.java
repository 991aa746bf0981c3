/*
 * File entry in a model library folder, holding the byte size, thumbnail id and a list-only
 * selection flag. It also derives the local file name used for downloads and previews.
 */
package com.ralrizo.ppm.model_library.model;

import android.text.TextUtils;

import com.blankj.utilcode.util.ConvertUtils;

/**
 * 模型库文件实体类
 */

public class ModelLibraryFileModel implements IModelLibraryItem {

	private int convertStatus;

	private String convertTaskId;

	private String convertTaskMsg;

	private String convertType;

	private String createTime;

	private String createUser;

	private String createrUserName;

	private String dirId;

	private String dirName;

	private String dirParent;

	private String fileName;

	private long fileSize;

	private String fileType;

	private String fkImgId;

	private String fkStore;

	private String fkWlkxStore;

	private String id;

	private int isDeleted;

	private int isPublic;

	private String mainFile;

	private String md5;

	private String updateTime;

	private String updateUser;

	private int wlkxId;

	public long getFileSize() {
		return fileSize;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getName() {
		return fileName;
	}

	@Override
	public String getImgId() {
		return fkImgId;
	}

	/**
	 * Turns the raw byte count into a readable size string with a unit.
	 */
	@Override
	public String getFileSizeStr() {
		return ConvertUtils.byte2FitMemorySize(fileSize);
	}

	/**
	 * Selection state kept on the client, toggled by the adapter and read when collecting the
	 * selected files.
	 */
	private boolean select;

	@Override
	public boolean isSelect() {
		return select;
	}

	@Override
	public void setSelect(boolean select) {
		this.select = select;
	}

	/**
	 * Swaps the extension for .wlkx only when the name splits into exactly two parts: "car.obj"
	 * gives "car.wlkx", while "a.b.obj", "car." or a name without a dot gives "".
	 */
	public String getDownloadFileName() {
		String fileName = "";
		if (!TextUtils.isEmpty(this.fileName) && this.fileName.contains(".")) {
			String[] split = this.fileName.split("\\.");
			if (split != null && split.length == 2) {
				fileName = split[0] + ".wlkx";
			}
		}
		return fileName;
	}

	@Override
	public boolean isFolder() {
		return false;
	}
}
