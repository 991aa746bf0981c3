/*
 * Drives the invitation and application list screen: it loads pages of invitation or
 * project-application records, deletes or approves them, and fetches project groups. Each request
 * goes through subscribe, and results go to an InvitationListV. Successful changes end with the
 * view's updateView, so the screen can refresh itself. Failed approval calls may lead to
 * queryPrivilegeType, which asks the server for the user's privilege data and shows it in a
 * membership dialog.
 */
package com.ralrizo.ppm.team.mvp;

import android.text.TextUtils;

import com.blankj.rxbus.RxBus;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.StringUtils;
import com.ralrizo.base.baseproject.mvp.BasePresenter;
import com.ralrizo.base.baseproject.net.ResponseListener;
import com.ralrizo.base.baseproject.net.error.NetError;
import com.ralrizo.base.baseproject.net.model.BaseModel;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.cloudpage.model.ProjectGroupModel;
import com.ralrizo.ppm.cloudpage.ui.activity.ProjectTeamActivity;
import com.ralrizo.ppm.net.ApiManager;
import com.ralrizo.ppm.pay.model.PrivilegeData;
import com.ralrizo.ppm.pay.ui.dialog.CheckVipDialog;
import com.ralrizo.ppm.team.event.InvitationRecordRefreshEvent;
import com.ralrizo.ppm.team.model.InvitationData;
import com.ralrizo.ppm.team.model.InvitationModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class InvitationListPresenter extends BasePresenter<InvitationListV> {

    /**
     * 邀请记录 / 申请列表
     * @param pageNumber 页码
     * @param pageSize   每页的数量
     * @param type 类型
     */
    public void applicationList(boolean isRefresh, int pageNumber, int pageSize, int type) {
        // Passes empty strings and the literal "desc" for the remaining parameters, so only page,
        // size and type vary between calls.
        subscribe(ApiManager.getApiService().applicationList("", pageNumber,pageSize, "desc","", "",type),
                new ResponseListener<BaseModel<InvitationData>>() {
                    @Override
                    public void onSuccess(BaseModel<InvitationData> model) {
                        // The isRefresh flag goes back to the view unchanged, together with the
                        // server total and this page's records. This assumes the answer carries a
                        // data object.
                        getView().onGetDataSuccess(isRefresh,model.getData().getTotal(), model.getData().getList());
                    }

                    @Override
                    public boolean handleError(NetError error) {
                        return false;
                    }
                });
    }


    /**
     * 项目申请列表
     * @param pageNumber 页码
     * @param pageSize   每页的数量
     * @param type 类型，请求时减 2
     */
    public void projectApplicationList(boolean isRefresh, int pageNumber, int pageSize, int type,String sort) {
        // The server type is offset by two from the caller's: type 2 sends 0, and type 3 sends 1.
        // This matches removeApplicationRecords, where types below 2 mean invitation records.
        // Results are ordered on createTime in the caller's sort direction.
        subscribe(ApiManager.getApiService().projectApplicationList("", pageNumber,pageSize, (type-2), sort,"createTime"),
                new ResponseListener<BaseModel<InvitationData>>() {

                    @Override
                    public void onSuccess(BaseModel<InvitationData> model) {
                        getView().onGetDataSuccess(isRefresh,model.getData().getTotal(), model.getData().getList());
                    }

                    @Override
                    public boolean handleError(NetError error) {
                        return false;
                    }
                });
    }

    /**
     * 申请记录批量删除
     * @param ids  记录 id
     * @param type 小于 2 时删除邀请记录，否则删除项目申请记录
     */
    public void removeApplicationRecords(String ids, int type) {
        // All selected ids travel as one string in a single form field named ids.
        MultipartBody multiBody = new MultipartBody.Builder()
                .addFormDataPart("ids", ids)
                .build();

        // The type picks the endpoint: below 2 deletes invitation records, 2 and above deletes
        // project-application records. Both endpoints receive the same body.
        subscribe(type < 2 ? ApiManager.getApiService().applicationRemoveMembers(multiBody)
                : ApiManager.getApiService().projectApplicationRemoveMembers(multiBody), new ResponseListener<BaseModel>() {
            @Override
            public void onSuccess(BaseModel model) {
                getView().showToast(getContext().getString(R.string.operate_success));

                // The event reaches other RxBus subscribers, while updateView notifies this screen
                // directly.
                RxBus.getDefault().post(new InvitationRecordRefreshEvent());

                getView().updateView();
            }

            @Override
            public boolean handleError(NetError error) {
                return false;
            }
        });
    }

    /**
     * 同意或拒绝邀请
     * @param id
     * @param teamState  状态
     */
    public void approvedOrRefused(String id, int teamState) {
        // teamState is sent as its decimal text, so 1 becomes "1".
        MultipartBody multiBody = new MultipartBody.Builder()
                .addFormDataPart("ids", id)
                .addFormDataPart("teamState", teamState+"")
                .build();
        subscribe(ApiManager.getApiService().updateState(multiBody),
                new ResponseListener<BaseModel>() {
                    @Override
                    public void onSuccess(BaseModel model) {
                        getView().updateView();
                    }

                    @Override
                    public boolean handleError(NetError error) {
                        // Any failure, whatever its cause, leads to a privilege lookup and, if
                        // that lookup succeeds, the membership dialog.
                        queryPrivilegeType();

                        return false;
                    }
                });
    }

    /**
     * 同意或拒绝/批量同意或拒绝申请
     * @param invitationList
     * @param state  状态，1：同意，同意时附带角色和分组
     */
    public void projectApplicationUpdate(List<InvitationModel> invitationList, int state,String roleStatus,String groupId) {
        // Null or empty input sends no request and gives the view no callback.
        if (ObjectUtils.isEmpty(invitationList)) {
            return;
        }
        // Each selected application becomes one map, so the body is a JSON array with one object
        // per record.
        List datas = new ArrayList<>();
        Map map = null;
        for (int i = 0; i < invitationList.size(); i++) {
            InvitationModel model = invitationList.get(i);
            map = new HashMap();
            map.put("id", model.getId());
            map.put("projectId", model.getFkProjectId());
            map.put("userId", model.getFkApplicantId());
            map.put("state", state);
            // Only state 1 adds roleStatus and groupId; any other state sends just id, projectId,
            // userId and state. For example, two records with state 2 give two objects of four
            // keys each.
            if (state == 1){
                map.put("roleStatus", roleStatus);
                map.put("groupId", groupId);
            }
            datas.add(map);
        }
        // The list is serialized by Gson into a JSON array string and sent as an application/json
        // body.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), GsonUtils.toJson(datas));

        subscribe(ApiManager.getApiService().projectApplicationUpdate(body),
                new ResponseListener<BaseModel>() {
                    @Override
                    public void onSuccess(BaseModel model) {
                        getView().updateView();
                    }

                    @Override
                    public boolean handleError(NetError error) {
                        // The static MY_USER_ROLE decides what a failure does. For "creator" the
                        // privilege dialog path runs; for any other role or null, a member-limit
                        // toast is shown instead.
                        if (TextUtils.equals("creator", ProjectTeamActivity.MY_USER_ROLE)){
                            queryPrivilegeType();
                        }else {
                            getView().showToast(R.string.project_member_max_error);
                        }
                        return false;
                    }
                });
    }


    /**
     * 查询用户权限等级并弹出会员提示
     */
    public void queryPrivilegeType() {
        // On success, the server's privilege list is handed to a CheckVipDialog, which is shown at
        // once.
        subscribe(ApiManager.getApiService().queryPrivilegeType(), new ResponseListener<BaseModel<List<PrivilegeData>>>() {
            @Override
            public void onSuccess(BaseModel<List<PrivilegeData>> response) {
                CheckVipDialog dialog = new CheckVipDialog(getContext(), response.getData());
                dialog.show();
            }

            @Override
            public boolean handleError(NetError error) {
                return false;
            }
        });
    }

    /**
     * Loads a project's groups and relabels the first three before passing the whole list to the
     * view.
     */
    public void queryProjectGroupList(String projectId) {
        subscribe(ApiManager.getApiService().queryProjectGroupList(projectId),
                new ResponseListener<BaseModel<List<ProjectGroupModel>>>() {
                    @Override
                    public void onSuccess(BaseModel<List<ProjectGroupModel>> response) {
                        List<ProjectGroupModel> projectGroupList = response.getData();
                        // Expects at least three groups in a fixed order. Index 0 gets the
                        // no_group string and its id is cleared to empty; indexes 1 and 2 get the
                        // read_only_group and read_write_group strings. Fewer than three entries
                        // throw IndexOutOfBoundsException, and entries beyond index 2 keep their
                        // server names.
                        ProjectGroupModel defaultGroupModel = projectGroupList.get(0);
                        defaultGroupModel.setGroupName(StringUtils.getString(R.string.no_group));
                        defaultGroupModel.setId("");
                        projectGroupList.get(1).setGroupName(StringUtils.getString(R.string.read_only_group));
                        projectGroupList.get(2).setGroupName(StringUtils.getString(R.string.read_write_group));
                        getView().getProjectGroupSuccess(projectGroupList);
                    }

                    @Override
                    public boolean handleError(NetError error) {
                        return false;
                    }
                });
    }
}
