/*
 * View contract for a shared folder's file list, with a callback for a downloaded file and one for
 * the entry fetched by IShareFileListP.
 */
package com.ralrizo.ppm.share.mvp;

import com.ralrizo.ppm.cloudpage.model.ProjectFileOrDirModel;
import com.ralrizo.ppm.common.mvp.IBaseDataListV;
import com.ralrizo.ppm.share.model.ShareModel;

import java.io.File;

/**
 * Description: 分享文件列表数据列表
 */
public interface IShareFileListV extends IBaseDataListV<ShareModel> {
    void onDownDocFile(File file, ProjectFileOrDirModel fileDetailModel);

    void getFileOrDirSuccess(ShareModel shareModelBaseModel);

}
