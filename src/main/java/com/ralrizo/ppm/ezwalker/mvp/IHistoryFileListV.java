/*
 * View contract for the history list, receiving HistoryFileModelDb data through the shared
 * list-view callbacks.
 */
package com.ralrizo.ppm.ezwalker.mvp;

import com.ralrizo.base.dbmodel.ppm.HistoryFileModelDb;
import com.ralrizo.ppm.common.mvp.IBaseDataListV;

public interface IHistoryFileListV extends IBaseDataListV<HistoryFileModelDb> {
}
