/*
 * Drives the project list screen, telling an ICloudProjectView when data arrive or change. It
 * searches projects by name and creates, edits, deletes or leaves projects. Each change request,
 * once it succeeds, calls onUpdateProjectSuccess before its toast, so the view can reload the
 * list. Delete and leave go through a confirm dialog first, and the bottom edit menu routes a
 * tapped row either to a screen or to one of those dialogs.
 */
package com.ralrizo.ppm.cloudpage.mvp;

import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.ralrizo.base.baseproject.constants.UserUtils;
import com.ralrizo.base.baseproject.mvp.BasePresenter;
import com.ralrizo.base.baseproject.net.ResponseListener;
import com.ralrizo.base.baseproject.net.error.NetError;
import com.ralrizo.base.baseproject.net.model.BaseModel;
import com.ralrizo.base.baseproject.ui.widget.ConfirmDialog;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.cloudpage.model.CloudProjectModel;
import com.ralrizo.ppm.cloudpage.ui.activity.AddOrUpdateProjectActivity;
import com.ralrizo.ppm.cloudpage.ui.activity.ProjectTeamActivity;
import com.ralrizo.ppm.cloudpage.ui.dialog.ProjectEditBottomDialog;
import com.ralrizo.ppm.net.ApiManager;
import com.ralrizo.ppm.team.ui.activity.TeamQrCodeDetailActivity;

import java.util.List;

import okhttp3.RequestBody;

public class CloudProjectPresent extends BasePresenter<ICloudProjectView> {

    /**
     * The name goes straight to the query; ExportedP calls the same endpoint with an empty name.
     */
    public void queryProject(String projectName) {
        subscribe(ApiManager.getApiService().queryProject(projectName), new ResponseListener<BaseModel<List<CloudProjectModel>>>() {
            @Override
            public void onSuccess(BaseModel<List<CloudProjectModel>> response) {
                getView().onGetProjectSuccess(response.getData());
            }

            @Override
            public boolean handleError(NetError error) {
                return false;
            }
        });
    }

    /**
     * The caller builds the whole request body. addProject and updateProject differ only in
     * endpoint and toast text.
     */
    public void addProject(RequestBody param) {
        subscribe(ApiManager.getApiService().addProject(param), new ResponseListener<BaseModel>() {
            @Override
            public void onSuccess(BaseModel response) {
                getView().onUpdateProjectSuccess();
                ToastUtils.showShort(getContext().getString(R.string.created));
            }

            @Override
            public boolean handleError(NetError error) {
                return false;
            }
        });
    }

    public void updateProject(RequestBody param) {
        subscribe(ApiManager.getApiService().updateProject(param), new ResponseListener<BaseModel>() {
            @Override
            public void onSuccess(BaseModel response) {
                getView().onUpdateProjectSuccess();
                ToastUtils.showShort(getContext().getString(R.string.modified));
            }

            @Override
            public boolean handleError(NetError error) {
                return false;
            }
        });
    }

    /**
     * Deletes by id without asking; deleteProjectDialog is the path that confirms first.
     */
    public void deleteProject(String id) {
        subscribe(ApiManager.getApiService().deleteProject(id), new ResponseListener<BaseModel>() {
            @Override
            public void onSuccess(BaseModel response) {
                getView().onUpdateProjectSuccess();
                ToastUtils.showShort(getContext().getString(R.string.del_file_success));
            }

            @Override
            public boolean handleError(NetError error) {
                return false;
            }
        });
    }

    /**
     * Unlike the other changes, this toast shows the server's own message rather than a local
     * string.
     */
    public void quitProject(String id, String userId) {
        subscribe(ApiManager.getApiService().quitProject(id, userId), new ResponseListener<BaseModel>() {
            @Override
            public void onSuccess(BaseModel response) {
                getView().onUpdateProjectSuccess();
                ToastUtils.showShort(response.getMsg());
            }

            @Override
            public boolean handleError(NetError error) {
                return false;
            }
        });
    }

    /**
     * Only the id reaches the delete request; the dialog's title and body come from fixed string
     * resources.
     */
    public void deleteProjectDialog(String id, String name) {
        ConfirmDialog dialog = new ConfirmDialog(getContext());
        dialog.setTitleStr(R.string.sure_to_del_project_title);
        dialog.setContentStr(getContext().getResources().getString(R.string.sure_to_del_project));
        dialog.setConfirmListener(new ConfirmDialog.IConfirmListener() {
            @Override
            public void onConfirm() {
                deleteProject(id);
            }
        });
        dialog.show();
    }

    public void quitProjectDialog(CloudProjectModel projectModel) {
        ConfirmDialog dialog = new ConfirmDialog(getContext());
        dialog.setTitleStr(R.string.sure_to_quit_project_title);
        dialog.setConfirmListener(new ConfirmDialog.IConfirmListener() {
            @Override
            public void onConfirm() {
                // The user who leaves is always the signed-in user, read from UserUtils when the
                // user confirms rather than when the dialog opens.
                quitProject(projectModel.getId(), UserUtils.getInstance().getCurrentUser().getUser_id());
            }
        });
        dialog.show();
    }

    public void editProjectDialog(CloudProjectModel cloudProjectModel) {
        new ProjectEditBottomDialog(getContext(), cloudProjectModel, new ProjectEditBottomDialog.ISelectListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (position == 0){
                    TeamQrCodeDetailActivity.start("qrCode", 1, cloudProjectModel.getId());
                }
                if (position == 1){
                    AddOrUpdateProjectActivity.start(cloudProjectModel, getContext().getResources().getString(R.string.project_edit));
                } else if (position == 2) {
                    ProjectTeamActivity.start(cloudProjectModel.getId(), cloudProjectModel.getProjectName(),cloudProjectModel.getUserRoleStatus(), 0);
                } else if (position == 3) {
                    deleteProjectDialog(cloudProjectModel.getId(), cloudProjectModel.getProjectName());
                } else if (position == 4){
                    quitProjectDialog(cloudProjectModel);
                }
            }
        }).show();
    }
}
