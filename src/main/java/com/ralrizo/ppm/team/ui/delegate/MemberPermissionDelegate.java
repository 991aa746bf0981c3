/*
 * Runs a two-step dialog flow that picks a role and then a group for a project member, then
 * reports both through PermissionSetListener. showRolesDialog offers user or admin, and confirming
 * opens showGroupsDialog. In the group step, cancel returns to the role step and confirm calls
 * onPermissionSet with the role string and the chosen group's id. The role dialog is built once
 * and reused, while a fresh group dialog is built each time from the role chosen.
 */
package com.ralrizo.ppm.team.ui.delegate;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import com.blankj.utilcode.util.ObjectUtils;
import com.ralrizo.base.baseproject.ui.widget.select.ISelectModel;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.cloudpage.model.ProjectGroupModel;
import com.ralrizo.ppm.cloudpage.model.RoleModel;
import com.ralrizo.ppm.cloudpage.ui.dialog.ProjectMemberInviteDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择权限
 */

public class MemberPermissionDelegate {

    /**
     * Groups supplied by the caller. When admin is chosen, index 2 is read, so the list then needs
     * at least three entries.
     */
    private List<ProjectGroupModel> mGroupModels;//分组
    /**
     * Both selections persist across rounds, so going back and forth keeps the last confirmed
     * values.
     */
    private String mSelectRole, mSelectGroupId;
    private ProjectMemberInviteDialog mRoleDialog;
    private PermissionSetListener mListener;

    public MemberPermissionDelegate(List<ProjectGroupModel> groupModels, PermissionSetListener listener) {
        mGroupModels = groupModels;
        mListener = listener;
    }

    public void showRolesDialog(final Context context, final FragmentManager fragmentManager) {
        // Created lazily on the first call. Later calls show the same instance, so its strings and
        // listener keep the context and fragment manager of that first call.
        if (mRoleDialog == null) {
            List<ISelectModel> models = new ArrayList<>();
            models.add(new RoleModel(context.getString(R.string.project_role_user)));
            models.add(new RoleModel(context.getString(R.string.project_role_admin)));
            mRoleDialog = new ProjectMemberInviteDialog<>(models, 0, new ProjectMemberInviteDialog.InviteDialogListener() {
                @Override
                public void onConfirm(int index, ISelectModel model) {
                    // Index 0 maps to "user" and any other index to "admin", matching the order in
                    // which the two RoleModels were added.
                    mSelectRole = (index == 0 ? "user" : "admin");
                    showGroupsDialog(context, fragmentManager);
                }

                @Override
                public void onCancel() {
                }
            });
            mRoleDialog.setConfirmStr(context.getString(R.string.next_step));
        }
        mRoleDialog.show(fragmentManager, "role_dialog");
    }

    public void showGroupsDialog(final Context context, final FragmentManager fragmentManager) {
        // Does nothing until a role has been confirmed and the group list is non-empty.
        if (!TextUtils.isEmpty(mSelectRole) && !ObjectUtils.isEmpty(mGroupModels)) {
            List<ISelectModel> models = new ArrayList<>();
            // Admin sees only the third group, while user sees every group. For groups [A, B, C,
            // D], admin gets [C] and user gets all four.
            if (TextUtils.equals("admin", mSelectRole)) {
                models.add(mGroupModels.get(2));
            } else {
                models.addAll(mGroupModels);
            }
            ProjectMemberInviteDialog<ISelectModel> groupDialog = new ProjectMemberInviteDialog<>(models, 1, new ProjectMemberInviteDialog.InviteDialogListener() {
                @Override
                public void onConfirm(int index, ISelectModel model) {
                    // The cast holds because every entry offered came from mGroupModels.
                    mSelectGroupId = ((ProjectGroupModel)model).getId();
                    mListener.onPermissionSet(mSelectRole, mSelectGroupId);
                }

                @Override
                public void onCancel() {
                    // The cancel button is labelled previous step and reopens the role dialog
                    // rather than ending the flow.
                    showRolesDialog(context, fragmentManager);
                }
            });
            groupDialog.setCancelStr(context.getString(R.string.previous_step));
            groupDialog.show(fragmentManager, "group_dialog");
        }
    }

    /**
     * Receives the role string ("user" or "admin") and the selected group id once both steps are
     * confirmed.
     */
    public interface PermissionSetListener {

        void onPermissionSet(String role, String groupId);

    }
}
