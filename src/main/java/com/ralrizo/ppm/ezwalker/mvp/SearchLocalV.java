/*
 * View contract for keyword search, receiving the filtered and sorted LocalFileModelDb list in a
 * single callback.
 */
package com.ralrizo.ppm.ezwalker.mvp;

import com.ralrizo.base.baseproject.mvp.IView;
import com.ralrizo.base.dbmodel.ppm.LocalFileModelDb;

import java.util.List;

public interface SearchLocalV extends IView {

    void onGetSearchData(List<LocalFileModelDb> list);
}
