/*
 * View contract for the local file list, adding a callback fired after the selected files are
 * deleted.
 */
package com.ralrizo.ppm.ezwalker.mvp;

import com.ralrizo.base.dbmodel.ppm.LocalFileModelDb;
import com.ralrizo.ppm.common.mvp.IBaseDataListV;

public interface ILocalFileListV extends IBaseDataListV<LocalFileModelDb> {

    void onDeleteFileSuccess();
}
