/*
 * Presenter for the split-model screen: it loads one level of the tree below a node, runs a paged
 * keyword search over nodes, and starts an export or an uninstall on the server. Tree results go
 * back to the view together with the adapter position of the node that was expanded. Search keeps
 * a paging counter in this presenter between calls, so a refresh call must come first to reset it.
 */
package com.ralrizo.ppm.model_split.mvp;

import android.text.TextUtils;

import com.blankj.utilcode.util.ObjectUtils;
import com.ralrizo.base.baseproject.mvp.BasePresenter;
import com.ralrizo.base.baseproject.net.ResponseListener;
import com.ralrizo.base.baseproject.net.error.NetError;
import com.ralrizo.base.baseproject.net.model.BaseModel;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.model_split.model.SplitTreeModel;
import com.ralrizo.ppm.net.ApiManager;

import io.reactivex.Observable;

import java.util.List;

public class ModelSplitP extends BasePresenter<ModelSplitV> {
    /**
     * Starts at 1 and grows by LIMIT after each successful search page, so pages are requested
     * with 1, 21, 41 and so on; a refresh sets it back to 1.
     */
    private int mCurrent = 1;
    private final int LIMIT = 20;

    public void queryModelTree(SplitTreeModel parentModel, int position) {
        Observable<BaseModel<List<SplitTreeModel>>> observable = ApiManager.getApiService().queryModelSplitTree(parentModel.getId());
        subscribe(observable, new ResponseListener<BaseModel<List<SplitTreeModel>>>() {
            @Override
            public void onSuccess(BaseModel<List<SplitTreeModel>> model) {
                // Children are linked to their parent only when it is neither the "root" node nor
                // a "dir" node, so getLevel counts depth only through ordinary model nodes.
                boolean isRoot = TextUtils.equals("root", parentModel.getId());
                boolean isDir = TextUtils.equals("dir", parentModel.getDataType());
                if (!ObjectUtils.isEmpty(model.getData()) && !isRoot && !isDir) {
                    for (SplitTreeModel childModel : model.getData()) {
                        childModel.setParent(parentModel);
                    }
                }
                // isDir and position go back with the data so the view can tell how to insert the
                // children and where; the data is passed on even when it is null or empty.
                getView().onGetModelTree(isDir, position, model.getData());
            }

            @Override
            public boolean handleError(NetError e) {
                return false;
            }
        });
    }

    public void searchModelNode(boolean onRefresh, String key) {
        if (onRefresh) {
            mCurrent = 1;
        }
        Observable<BaseModel<List<SplitTreeModel>>> observable = ApiManager.getApiService().searchModelSplitNode(key, mCurrent, LIMIT);
        subscribe(observable, new ResponseListener<BaseModel<List<SplitTreeModel>>>() {
            @Override
            public void onSuccess(BaseModel<List<SplitTreeModel>> model) {
                // Advanced only on success, so a failed page is requested again with the same
                // counter on the next call.
                mCurrent += LIMIT;
                getView().onSearchNodeSuccess(onRefresh, model.getData());
            }

            @Override
            public boolean handleError(NetError e) {
                // onRefresh goes back so the view can stop either the refresh or the load-more
                // state, whichever started this search.
                getView().onSearchNodeFailed(onRefresh);
                return false;
            }
        });
    }

    public void exportWlkxFile(String eleId) {
        Observable<BaseModel> observable = ApiManager.getApiService().exportWlkxFile(eleId);
        subscribe(observable, new ResponseListener<BaseModel>() {
            @Override
            public void onSuccess(BaseModel model) {
                getView().showToast(R.string.operate_success);
            }

            @Override
            public boolean handleError(NetError e) {
                return false;
            }
        });
    }

    public void uninstallWlkxFile() {
        Observable<BaseModel> observable = ApiManager.getApiService().uninstallWlkxFile();
        subscribe(observable, new ResponseListener<BaseModel>() {
            @Override
            public void onSuccess(BaseModel model) {
                // After an uninstall the view reloads the whole tree instead of patching the
                // current one.
                getView().refreshModelTree();
            }

            @Override
            public boolean handleError(NetError e) {
                return false;
            }
        });
    }
}
