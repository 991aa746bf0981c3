package com.ralrizo.ppm.share.mvp;

import com.ralrizo.ppm.common.mvp.IBaseDataListV;
import com.ralrizo.ppm.share.model.ShareRecordModel;

/**
 * Description: 分享页面的
 */
public interface IShareRecordListV extends IBaseDataListV<ShareRecordModel> {
}
