/*
 * View callbacks for paged loading: success gives the refresh flag, the total count and that
 * page's items.
 */
package com.ralrizo.ppm.common.mvp;

import com.ralrizo.base.baseproject.mvp.IView;

import java.util.List;

public interface IBaseDataListV<M> extends IView {

    void onGetDataSuccess(boolean isRefresh, int total, List<M> dataList);

    void onGetDataFailed(boolean isRefresh);
}
