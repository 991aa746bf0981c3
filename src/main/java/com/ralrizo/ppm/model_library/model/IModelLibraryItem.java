/*
 * Shared contract letting one list show and select both folders and files.
 */
package com.ralrizo.ppm.model_library.model;

public interface IModelLibraryItem {

	String getId();

	String getName();

	String getImgId();

	String getFileSizeStr();

	boolean isSelect();

	void setSelect(boolean select);

	boolean isFolder();
}
