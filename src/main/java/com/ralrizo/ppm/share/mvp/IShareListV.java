/*
 * View contract for share lists; ShareListP calls onRemoveSuccess after a cancel, remove or clear
 * request succeeds.
 */
package com.ralrizo.ppm.share.mvp;

import com.ralrizo.ppm.common.mvp.IBaseDataListV;
import com.ralrizo.ppm.share.model.ShareModel;

/**
 * Description: 分享页面的
 */
public interface IShareListV extends IBaseDataListV<ShareModel> {

    void onRemoveSuccess();

    void getFileOrDirSuccess(ShareModel shareModelBaseModel);

}
