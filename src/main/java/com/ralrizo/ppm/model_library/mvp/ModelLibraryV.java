/*
 * Callbacks the model library presenter uses to deliver folder lists, file lists and one resolved
 * file URL to the screen.
 */
package com.ralrizo.ppm.model_library.mvp;

import com.ralrizo.base.baseproject.mvp.IView;
import com.ralrizo.ppm.model_library.model.ModelLibraryDirModel;
import com.ralrizo.ppm.model_library.model.ModelLibraryFileModel;

import java.util.List;

public interface ModelLibraryV extends IView {

	void onGetDirList(List<ModelLibraryDirModel> dirList);

	void onGetFileList(List<ModelLibraryFileModel> fileList);

	void onGetFileUrl(String fileUrl);
}
