/*
 * Manages the list of teams the user has joined. listJoinTeams loads pages and broadcasts the
 * total. Leaving takes two steps: sureExitTeams asks for confirmation, then exitTeams sends the
 * request. After leaving, the view is told, the server message is shown as a toast, and a
 * JoinTeamRecordRefreshEvent goes out on RxBus.
 */
package com.ralrizo.ppm.team.mvp;

import com.blankj.rxbus.RxBus;
import com.ralrizo.base.baseproject.mvp.BasePresenter;
import com.ralrizo.base.baseproject.net.ResponseListener;
import com.ralrizo.base.baseproject.net.error.NetError;
import com.ralrizo.base.baseproject.net.model.BaseModel;
import com.ralrizo.base.baseproject.ui.widget.ConfirmDialog;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.net.ApiManager;
import com.ralrizo.ppm.team.event.JoinTeamRecordRefreshEvent;
import com.ralrizo.ppm.team.event.MyJoinTeamNumRefreshEvent;
import com.ralrizo.ppm.team.model.MyTeamData;

import java.util.Arrays;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class MyJoinTeamListP extends BasePresenter<IMyJoinTeamListV> {

    public void listJoinTeams(boolean isRefresh, int current, int size, String account, String descs, String ascs) {
        // Every parameter travels as a multipart form field, with numbers sent as decimal text.
        MultipartBody multiBody = new MultipartBody.Builder()
                .addFormDataPart("current", current+"")
                .addFormDataPart("size", size+"")
                .addFormDataPart("account", account)
                .addFormDataPart("descs", descs)
                .addFormDataPart("ascs", ascs)
                .build();
        subscribe(ApiManager.getApiService().listJoinTeams(multiBody), new ResponseListener<BaseModel<MyTeamData>>() {
            @Override
            public void onSuccess(BaseModel<MyTeamData> model) {
                // The total is posted before the view update, so RxBus subscribers receive the
                // count on every successful load, refresh or not.
                RxBus.getDefault().post(new MyJoinTeamNumRefreshEvent(model.getData().getTotal()));

                getView().onGetDataSuccess(isRefresh, model.getData().getTotal(), model.getData().getList());
            }

            @Override
            public boolean handleError(NetError error) {
                return false;
            }
        });
    }

    public void exitTeams(String ids) {
        // For example, "12,34" becomes the body "[12, 34]". Spaces are not trimmed, ids are not
        // quoted, and an empty string yields "[]".
        String[] idArray = ids.split(","); // 将字符串按逗号分割为字符串数组

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), Arrays.toString(idArray));

        subscribe(ApiManager.getApiService().exitTeams(body), new ResponseListener<BaseModel>() {
            @Override
            public void onSuccess(BaseModel model) {
                getView().quitTeamsSuccess();
                getView().showToast(model.getMsg());

                // Posted only on success, after both view callbacks.
                RxBus.getDefault().post(new JoinTeamRecordRefreshEvent());
            }

            @Override
            public boolean handleError(NetError error) {
                return false;
            }
        });
    }

    /**
     * Nothing is sent unless the user confirms; memberId is passed straight on as exitTeams'
     * comma-separated ids string.
     */
    public void sureExitTeams(String memberId) {
        ConfirmDialog confirmDialog = new ConfirmDialog(getContext());
        confirmDialog.setTitleStr(getContext().getString(R.string.sure_to_quit_team_dialog_title));
        confirmDialog.setContentStr(getContext().getString(R.string.sure_to_quit_team_desc));
        confirmDialog.setConfirmListener(new ConfirmDialog.IConfirmListener() {
            @Override
            public void onConfirm() {
                exitTeams(memberId);
            }
        });
        confirmDialog.show();
    }
}
