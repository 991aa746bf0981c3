/*
 * Presenter for the notice list. It sends paged notice queries, marks single notices, checks and
 * opens shared links, records reads and downloads, and looks up the user's role in a project. Most
 * calls post through ApiManager via the base subscribe and pass results to the INoticeListV view.
 * Successful notice loads and updates post RefreshNoticeNumEvent on RxBus so unread counts
 * elsewhere refresh. queryUserRoleInProject instead chains two blocking calls inside an RxJava
 * Observable and manages its own loading indicator.
 */
package com.ralrizo.ppm.information.mvp;

import com.blankj.rxbus.RxBus;
import com.blankj.utilcode.util.ObjectUtils;
import com.ralrizo.base.baseproject.mvp.BasePresenter;
import com.ralrizo.base.baseproject.net.ResponseListener;
import com.ralrizo.base.baseproject.net.error.NetError;
import com.ralrizo.base.baseproject.net.error.NetErrorProvider;
import com.ralrizo.base.baseproject.net.model.BaseModel;
import com.ralrizo.base.baseproject.net.transformer.SchedulerTransformer;
import com.ralrizo.ppm.cloudpage.model.CloudProjectModel;
import com.ralrizo.ppm.information.event.RefreshNoticeNumEvent;
import com.ralrizo.ppm.information.model.NoticeData;
import com.ralrizo.ppm.net.ApiManager;
import com.ralrizo.ppm.share.model.ShareModel;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

public class NoticeListP extends BasePresenter<INoticeListV> {

    /**
     * 查询消息列表
     *
     * @param pageNum
     * @param pageSize
     */
    public void queryNotice(final boolean isRefresh, int type, int pageNum, int pageSize) {
        MultipartBody.Builder bodyBuilder;
        // Type 0 asks for app notices by setting isApp; any other type sends a fixed category
        // value of "19" instead. Page numbers and sizes are sent as decimal text, so pageNum 2
        // becomes "2".
        if (type == 0) {
            bodyBuilder = new MultipartBody.Builder()
                    .addFormDataPart("current", pageNum + "")
                    .addFormDataPart("size", pageSize + "")
                    .addFormDataPart("status", "")
                    .addFormDataPart("isApp", "app");
        } else {
            bodyBuilder = new MultipartBody.Builder()
                    .addFormDataPart("current", pageNum + "")
                    .addFormDataPart("size", pageSize + "")
                    .addFormDataPart("status", "")
                    .addFormDataPart("category", "19");
        }
        final MultipartBody body = bodyBuilder.build();
        subscribe(ApiManager.getApiService().queryNotice(body), new ResponseListener<BaseModel<NoticeData>>() {

            @Override
            public void onSuccess(BaseModel<NoticeData> response) {
                // An empty data payload triggers neither onGetDataSuccess nor onGetDataFailed, so
                // the view gets no callback for it.
                if (!ObjectUtils.isEmpty(response.getData())) {
                    RxBus.getDefault().post(new RefreshNoticeNumEvent());
                    getView().onGetDataSuccess(isRefresh, response.getData().getTotal(), response.getData().getList());
                }
            }

            @Override
            public boolean handleError(NetError error) {
                // isRefresh is passed through unchanged to both the success and the failure
                // callbacks.
                getView().onGetDataFailed(isRefresh);
                return false;
            }
        });
    }

    /**
     * Sends the notice id and, on success, only posts RefreshNoticeNumEvent. Failures are not
     * reported to the view.
     */
    public void upDateNotice(String id) {
        subscribe(ApiManager.getApiService().updateNotice(id), new ResponseListener<BaseModel>() {
            @Override
            public void onSuccess(BaseModel response) {
                RxBus.getDefault().post(new RefreshNoticeNumEvent());
            }

            @Override
            public boolean handleError(NetError error) {
                return false;
            }
        });
    }

    public void getLinkIsRemove(String linkid) {
        subscribe(ApiManager.getApiService().getLinkIsRemove(linkid), new ResponseListener<BaseModel>() {
            @Override
            public void onSuccess(BaseModel response) {
                // A response that arrives but is not marked successful triggers neither view
                // callback; only a network error reaches onGetLinkIsRemoveFail.
                if (response.isSuccess()) {
                    getView().onGetLinkIsRemoveSuccess();
                }
            }

            @Override
            public boolean handleError(NetError error) {
                getView().onGetLinkIsRemoveFail();
                return false;
            }
        });
    }

    public void getShareFile(String dirId, String linkId) {
        MultipartBody msgBody = new MultipartBody.Builder()
                .addFormDataPart("dirId", dirId)
                .addFormDataPart("linkId", linkId)
                .build();
        subscribe(ApiManager.getApiService().getShareFile(msgBody), new ResponseListener<BaseModel<ShareModel>>() {
            @Override
            public void onSuccess(BaseModel<ShareModel> model) {
                String termType = model.getData().getTermType();

                if (model.getData().getFileDirModels() != null) {//有权限访问
                    // termType and the whole ShareModel are passed along with the list so the view
                    // has the share details.
                    getView().getMyProjectFileOrDirSuccess(model.getData().getFileDirModels(), termType, model.getData());
                } else {//无权限访问
                    getView().getMyProjectFileOrDirSuccess(null, null, null);
                }
            }

            @Override
            public boolean handleError(NetError error) {
                return false;
            }
        });
    }

    /**
     * Records that the link was read; both the response and any error are ignored.
     */
    public void updateReadRecord(String linkId) {
        MultipartBody msgBody = new MultipartBody.Builder()
                .addFormDataPart("linkId", linkId)
                .build();
        subscribe(ApiManager.getApiService().updateReadRecord(msgBody), new ResponseListener<BaseModel<ShareModel>>() {
            @Override
            public boolean handleError(NetError error) {
                return false;
            }

            @Override
            public void onSuccess(BaseModel<ShareModel> response) {

            }

        });
    }

    /**
     * Bumps the link's download count; both the response and any error are ignored.
     */
    public void updateDownCount(String linkId) {
        MultipartBody msgBody = new MultipartBody.Builder()
                .addFormDataPart("linkId", linkId)
                .build();
        subscribe(ApiManager.getApiService().updateDownCount(msgBody), new ResponseListener<BaseModel>() {

            @Override
            public boolean handleError(NetError error) {
                return false;
            }

            @Override
            public void onSuccess(BaseModel response) {


            }

        });
    }

    /**
     * Splits once at "?" and pairs on the literal "&amp;", not on "&". For example,
     * "p?x=1&amp;y=a%20b" gives {x=1, y=a b}.
     */
    public Map<String, String> parseURLParams(String url) throws UnsupportedEncodingException {
        Map<String, String> map = new HashMap<String, String>();
        // Only the text between the first and second "?" is parsed. For example, "p?x=1?y=2" gives
        // only x=1.
        String[] paramsList = url.split("\\?");
        if (paramsList.length > 1) {
            for (String param : paramsList[1].split("&amp;")) {
                // Parts without "=" or with nothing after it are dropped, and a value is cut at a
                // second "=", so "a=1=2" gives a=1. A repeated key keeps its last value.
                String[] keyValue = param.split("=");
                if (keyValue.length > 1) {
                    map.put(URLDecoder.decode(keyValue[0], "UTF-8"), URLDecoder.decode(keyValue[1], "UTF-8"));
                }
            }
        }
        return map;
    }

    public void queryUserRoleInProject(String tag) {
        // The two requests run one after the other using Retrofit's blocking execute inside the
        // emitter. Any exception thrown here, including one from a failed request, goes to
        // onError.
        Observable.create(new ObservableOnSubscribe<CloudProjectModel>() {
            @Override
            public void subscribe(ObservableEmitter<CloudProjectModel> e) throws Exception {
                BaseModel<List<String>> response = ApiManager.getApiService().queryUserRoleInProject(tag).execute().body();
                List<String> roleList = response.getData();
                BaseModel<CloudProjectModel> projectRespond = ApiManager.getApiService().queryProjectById(tag).execute().body();
                CloudProjectModel model = projectRespond.getData();
                // Only the first role in the list is kept; an empty or null list leaves the
                // project's role status as the server returned it.
                if (!ObjectUtils.isEmpty(roleList)) {
                    model.setUserRoleStatus(roleList.get(0));
                }
                e.onNext(model);
            }
        }).compose(new SchedulerTransformer<>()).subscribe(new Observer<CloudProjectModel>() {
            @Override
            public void onSubscribe(Disposable d) {
                NoticeListP.this.addDisposable(d);
                // Loading is shown on subscribe and hidden in both onNext and onError, so each
                // path must keep its hideLoading call.
                getView().showLoading();
            }

            @Override
            public void onNext(CloudProjectModel model) {
                getView().hideLoading();
                // The tag is also the project id used above, and it is echoed back so the view
                // knows which project the role belongs to.
                getView().onGetUserRole(tag, model.getProjectName(), model.getUserRoleStatus());
            }

            @Override
            public void onError(Throwable e) {
                getView().hideLoading();
                getView().showError(NetErrorProvider.provide(e));
            }

            @Override
            public void onComplete() { }
        });
    }
}
