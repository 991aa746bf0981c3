/*
 * View for the recent-file list, using the shared data-list callbacks for RecentFileModel.
 */
package com.ralrizo.ppm.cloudpage.mvp;

import com.ralrizo.ppm.cloudpage.model.RecentFileModel;
import com.ralrizo.ppm.common.mvp.IBaseDataListV;

public interface RecentFileV extends IBaseDataListV<RecentFileModel> {
}
