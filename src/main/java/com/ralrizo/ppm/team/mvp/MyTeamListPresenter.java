/*
 * Drives the team-member screens. Each public method either opens a dialog or sends one request
 * through ApiManager. On success it hands the reply to the bound IMyTeamListView or posts an RxBus
 * event. The dialog methods feed the request methods: sureToRemove leads to removeMembers, and
 * editNickName leads to updateMemberName, and both end in getView().updateView(). Inviting to a
 * project sends addGroupUser and the invite request back to back without waiting for either, and a
 * failed invite starts a privilege lookup that opens CheckVipDialog. The presenter keeps no fields
 * of its own.
 */
package com.ralrizo.ppm.team.mvp;

import com.blankj.rxbus.RxBus;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ralrizo.base.baseproject.mvp.BasePresenter;
import com.ralrizo.base.baseproject.net.ResponseListener;
import com.ralrizo.base.baseproject.net.error.NetError;
import com.ralrizo.base.baseproject.net.model.BaseModel;
import com.ralrizo.base.baseproject.ui.widget.ConfirmDialog;
import com.ralrizo.base.baseproject.ui.widget.InputDialog;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.cloudpage.model.ProjectGroupModel;
import com.ralrizo.ppm.net.ApiManager;
import com.ralrizo.ppm.pay.model.PrivilegeData;
import com.ralrizo.ppm.pay.ui.dialog.CheckVipDialog;
import com.ralrizo.ppm.team.event.MyTeamNumRefreshEvent;
import com.ralrizo.ppm.team.event.TeamMemberRefreshEvent;
import com.ralrizo.ppm.team.model.MyTeamData;
import com.ralrizo.ppm.team.model.RecordsModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class MyTeamListPresenter extends BasePresenter<IMyTeamListView> {
    /**
     * 我的成员列表
     * @param isRefresh
     * @param keyword
     * @param currentPage
     * @param rowCount
     * @param orderColumn
     * @param orderMode
     */
    public void myMembers(final boolean isRefresh, String keyword, int currentPage, int rowCount,
                          String orderColumn, String orderMode) {
        // Empty strings are passed for the last two request arguments, so orderColumn and
        // orderMode do not affect this call; only keyword and paging reach the server. The member
        // total is posted on RxBus before the view is told, so count listeners get it whatever the
        // view then does with the page.
        subscribe(ApiManager.getApiService().myMembers(keyword, currentPage, rowCount,"",""),
                new ResponseListener<BaseModel<MyTeamData>>() {
                    @Override
                    public void onSuccess(BaseModel<MyTeamData> baseModel) {
                        // 发送成员总数
                        RxBus.getDefault().post(new MyTeamNumRefreshEvent(baseModel.getData().getTotal()));

                        // 界面操作
                        getView().onGetDataSuccess(isRefresh, baseModel.getData().getTotal(), baseModel.getData().getList());
                    }

                    @Override
                    public boolean handleError(NetError error) {
                        return false;
                    }
                });
    }
    public void updateMemberName(String id,String memberName){
        // The id and new name go out as multipart form fields, and on success the view reloads
        // through updateView.
        MultipartBody requestBody = new MultipartBody.Builder()
                .addFormDataPart("id", id)
                .addFormDataPart("memberName", memberName)
                .build();
        subscribe(ApiManager.getApiService().updateMemberName(requestBody),
                new ResponseListener<BaseModel>() {
                    @Override
                    public void onSuccess(BaseModel baseModel) {
                        getView().updateView();
                    }

                    @Override
                    public boolean handleError(NetError error) {
                        return false;
                    }
                });
    }
    public void removeMembers(String memberId){
        // memberId is a comma-separated list. For "3,7" the split gives {"3","7"}, and
        // Arrays.toString turns that into the body text "[3, 7]", with no quotes around the items.
        String[] ids = memberId.split(",");
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), Arrays.toString(ids));
        subscribe(ApiManager.getApiService().removeMembers(requestBody),
                new ResponseListener<BaseModel>() {
                    @Override
                    public void onSuccess(BaseModel baseModel) {
                        getView().updateView();
                        // A removal is followed by both the view refresh and a
                        // TeamMemberRefreshEvent, so other screens holding the member list reload
                        // too. The toast shows the server's own message.
                        ToastUtils.showShort(baseModel.getMsg());
                        // 发送移除成功事件
                        RxBus.getDefault().post(new TeamMemberRefreshEvent());

                    }

                    @Override
                    public boolean handleError(NetError error) {
                        return false;
                    }
                });
    }
    public void sendInviteSms(String ids){
        // The body has the same shape as in removeMembers: "5,8" becomes "[5, 8]". Only the server
        // message is shown; the view is not refreshed.
        String[] fkToUserIds = ids.split(",");
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"),  Arrays.toString(fkToUserIds));
        subscribe(ApiManager.getApiService().sendInviteSms(requestBody),
                new ResponseListener<BaseModel>() {
                    @Override
                    public void onSuccess(BaseModel baseModel) {
                        ToastUtils.showShort(baseModel.getMsg());
                    }

                    @Override
                    public boolean handleError(NetError error) {
                        return false;
                    }
                });
    }

    /**
     * 获取项目下成员
     */
    public void membersForProject(final List<String> hasAddTeamMemberIds) {
        subscribe(ApiManager.getApiService().membersForProject(),
                new ResponseListener<BaseModel<List<RecordsModel>>>() {

                    @Override
                    public void onSuccess(
                            BaseModel<List<RecordsModel>> listBaseModel) {

                        // Drops, in place, every member whose fkMemberId is already in
                        // hasAddTeamMemberIds. It removes through the iterator so the list can
                        // shrink during the walk. Example: members A, B, C with A already added
                        // leave B, C and a total of 2.
                        List<RecordsModel> team = listBaseModel.getData();
                        Iterator<RecordsModel> iterator = team.iterator();
                        while (iterator.hasNext()) {
                            RecordsModel member = iterator.next();
                            if (hasAddTeamMemberIds.contains(member.getFkMemberId())) {
                                iterator.remove();
                            }
                        }
                        // The result is always reported as a refresh, with the filtered size as
                        // the total, because this list is not paged.
                        getView().onGetDataSuccess(true, team.size(), team);
                    }

                    @Override
                    public boolean handleError(NetError error) {
                        return false;
                    }
                });
    }

    /**
     * 项目下添加成员
     *
     * @param projectId：项目id
     * @param roleStatus 权限角色
     * @param groupId    用户所属的用户组id，没有的话传空字符串。
     * @param members
     */
    public void inviteMembersForProject(String projectId, final String roleStatus, final String groupId, List<RecordsModel> members) {
        // Builds "id1,id2," and then cuts the trailing comma before calling addGroupUser. members
        // must not be empty, or substring(0, -1) throws.
        StringBuilder userIds = new StringBuilder();
        for (RecordsModel member : members) {
            userIds.append(member.getFkMemberId()).append(",");
        }

        // 绑定用户和用户组的关系
        addGroupUser(userIds.substring(0, userIds.length() - 1));
        // 发起团队项目协作
        List<Map<String, String>> userList = new ArrayList<>();
        Map<String, String> userMap;
        // Each member gets its own map, but all share the same roleStatus and groupId, so one call
        // gives everyone one role and one group. The JSON looks like {"projectId":...,
        // "users":[{"userId":..., "roleStatus":..., "groupId":...}]}.
        for (RecordsModel member : members) {
            userMap = new HashMap<>();
            userMap.put("userId", member.getFkMemberId());
            userMap.put("roleStatus", roleStatus);
            userMap.put("groupId", groupId);
            userList.add(userMap);
        }
        Map<String, Object> projectMap = new HashMap<>();
        projectMap.put("projectId", projectId);
        projectMap.put("users", userList);
        RequestBody requestBody =
                RequestBody.create(MediaType.parse("application/json"), GsonUtils.toJson(projectMap));
        // This request is sent right after addGroupUser without waiting for it, so the two replies
        // may arrive in either order.
        subscribe(ApiManager.getApiService().inviteMembersForProject(requestBody),
                new ResponseListener<BaseModel>() {

                    @Override
                    public void onSuccess(BaseModel baseModel) {
                        // 成功则刷新界面
                        getView().getMyMembersSuccess();
                        getView().showToast(R.string.invite_success);
                        // 邀请团队成员，需要刷新团队成员
                        RxBus.getDefault().post(new TeamMemberRefreshEvent());
                    }

                    @Override
                    public boolean handleError(NetError error) {
                        // Any failure of the invite is followed by a privilege query. When that
                        // query succeeds, it opens CheckVipDialog with the returned privilege
                        // list.
                        queryPrivilegeType();
                        return false;
                    }
                });
    }

    /**
     * 查询项目权益
     */
    private void queryPrivilegeType() {
        subscribe(ApiManager.getApiService().queryPrivilegeType(),
                new ResponseListener<BaseModel<List<PrivilegeData>>>() {
                    @Override
                    public void onSuccess(BaseModel<List<PrivilegeData>>  model) {
                        // The dialog is built with getContext() inside the network callback, so
                        // the presenter must still have a context when the reply arrives.
                        new CheckVipDialog(getContext(), model.getData()).show();
                    }

                    @Override
                    public boolean handleError(NetError error) {
                        return false;
                    }
                });
    }

    /**
     * 获取该用户所属的用户组列表
     */
    public void queryProjectGroupList(String projectId) {
        subscribe(ApiManager.getApiService().queryProjectGroupList(projectId),
                new ResponseListener<BaseModel<List<ProjectGroupModel>>>() {

                    @Override
                    public void onSuccess(BaseModel<List<ProjectGroupModel>> listBaseModel) {
                        // Relabels the first three server entries by position. Index 0 becomes the
                        // no-group choice with an empty id, which matches the empty groupId that
                        // inviteMembersForProject accepts for "no group". Indexes 1 and 2 get the
                        // read-only and read-write names. A list with fewer than three entries
                        // makes get throw.
                        List<ProjectGroupModel> projectGroupList = listBaseModel.getData();
                        projectGroupList.get(0)
                                .setGroupName(StringUtils.getString(R.string.no_group));
                        projectGroupList.get(0).setId("");

                        projectGroupList.get(1)
                                .setGroupName(StringUtils.getString(R.string.read_only_group));
                        projectGroupList.get(2)
                                .setGroupName(StringUtils.getString(R.string.read_write_group));
                        getView().getProjectGroupSuccess(projectGroupList);
                    }

                    @Override
                    public boolean handleError(NetError error) {
                        return false;
                    }
                });
    }

    /**
     * userIds is the comma-joined id string built by inviteMembersForProject. The reply message is
     * only logged; nothing reaches the view.
     */
    public void addGroupUser(String userIds) {
        MultipartBody mBody = new MultipartBody.Builder()
                .addFormDataPart("userIds", userIds)
                .build();

        subscribe(ApiManager.getApiService().addGroupUser(mBody),
                new ResponseListener<BaseModel>() {
                    @Override
                    public void onSuccess(BaseModel baseModel) {
                        LogUtils.e(baseModel.getMsg());
                    }

                    @Override
                    public boolean handleError(NetError error) {
                        return false;
                    }
                });
    }
    /**
     * The removal request is sent only after the user confirms. memberId is passed through
     * unchanged, so it may hold several comma-separated ids.
     */
    public void sureToRemove(final String memberId){
        ConfirmDialog dialog = new ConfirmDialog(getContext());
        dialog.setContentStr(getContext().getString(R.string.sure_to_remove_members));
        dialog.setConfirmStr(getContext().getString(R.string.remove));
        dialog.setConfirmTvColor(true);
        dialog.setConfirmListener(new ConfirmDialog.IConfirmListener() {
            @Override
            public void onConfirm() {
                removeMembers(memberId);
            }
        });
        dialog.show();
    }
    /**
     * The current nickname pre-fills the input. The text the user confirms, not the nickName
     * argument, is what updateMemberName sends.
     */
    public void editNickName(final String id, String nickName){
        InputDialog dialog = new InputDialog(getContext());
        dialog.setTitleStr(getContext().getString(R.string.edit));
        dialog.setContentStr(nickName);
        dialog.setInputType(5);
        dialog.setHintStr(getContext().getString(R.string.input_hint_team_nickname));
        dialog.setConfirmListener(new InputDialog.IConfirmListener() {
            @Override
            public void onConfirm(String nickName) {
                updateMemberName(id,nickName);
            }
        });
        dialog.show();

    }
}
