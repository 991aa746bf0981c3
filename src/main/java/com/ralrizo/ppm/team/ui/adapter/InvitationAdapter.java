/*
 * Binds invitation and application records to item_invitation_team rows. Each row has two modes: a
 * delete mode with a selection checkbox, and a normal mode where pending records (state 0) show
 * approve and refuse buttons and other records show a status label. setIsDelete switches every row
 * between the modes at once. Clicks on approve and refuse are sent to the child-click listener
 * that InvitationFragment sets.
 */
package com.ralrizo.ppm.team.ui.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrizo.base.baseproject.ui.adapter.BaseSelectAdapter;
import com.ralrizo.base.baseproject.utils.DmsUtils;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.cloudpage.ui.activity.ProjectTeamActivity;
import com.ralrizo.ppm.team.model.InvitationModel;

/**
 * 邀请/收到的消息
 */
public class InvitationAdapter extends BaseSelectAdapter<InvitationModel> {
    private boolean mIsDelete;

    public boolean isIsDelete() {
        return mIsDelete;
    }

    /**
     * Changing the flag rebinds every row through notifyDataSetChanged, so checkboxes and action
     * buttons swap visibility together.
     */
    public void setIsDelete(boolean mIsDelete) {
        this.mIsDelete = mIsDelete;
        this.notifyDataSetChanged();
    }

    public InvitationAdapter() {
        super(R.layout.item_invitation_team);
    }

    @Override
    protected void convert(BaseViewHolder holder, InvitationModel item) {
        CheckBox checkBox = holder.getView(R.id.select_cb);
        TextView approvedTv = holder.getView(R.id.approved_tv);//同意邀请
        TextView refuseTv = holder.getView(R.id.refuse_tv);//拒绝邀请
        TextView invitedStatusTv = holder.getView(R.id.invited_status_tv);//同意状态
        if (mIsDelete) {
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setChecked(item.isSelect());
            approvedTv.setVisibility(View.GONE);
            refuseTv.setVisibility(View.GONE);
            invitedStatusTv.setVisibility(View.VISIBLE);
        } else {
            checkBox.setVisibility(View.GONE);
            // Only state 0 offers approve and refuse; any other state shows the status label
            // instead of the buttons.
            if (item.getTeamState() == 0) {
                invitedStatusTv.setVisibility(View.GONE);
                refuseTv.setVisibility(View.VISIBLE);
                approvedTv.setVisibility(View.VISIBLE);
            } else {
                invitedStatusTv.setVisibility(View.VISIBLE);
                refuseTv.setVisibility(View.GONE);
                approvedTv.setVisibility(View.GONE);
            }
        }
        // The server's state text is the default. States 2 and 1 replace it with the localized
        // rejected or agreed text and set the error or success colour.
        invitedStatusTv.setText(item.getTeamStateStr());
        if (item.getTeamState() == 2) {
            invitedStatusTv.setTextColor(mContext.getResources().getColor(R.color.color_error));
            invitedStatusTv.setText(R.string.rejected);
        } else if (item.getTeamState() == 1) {
            invitedStatusTv.setTextColor(mContext.getResources().getColor(R.color.color_success));
            invitedStatusTv.setText(R.string.agreed);
        }
        // With a member name, the row reads as an application to join the project named by
        // ProjectTeamActivity.PROJECT_NAME. Without one, it describes an invitation sent to the
        // account.
        if (!StringUtils.isEmpty(item.getMemberName())) {
            holder.setText(R.id.user_name_tv, item.getMemberName()+ mContext.getString(R.string.apply_to_join)+"（" + ProjectTeamActivity.PROJECT_NAME+"）"+ mContext.getString(R.string.project));
        }else {
            holder.setText(R.id.user_name_tv, item.getAccount() + mContext.getString(R.string.invited_user_desc));
        }
        holder.setText(R.id.reason_tv, item.getReason());
        holder.setText(R.id.join_time, DmsUtils.getTimeNoSecond(item.getCreateTime()));
        // Registering these child ids sends their clicks to the adapter's OnItemChildClickListener
        // rather than to the item click.
        holder.addOnClickListener(R.id.approved_tv);
        holder.addOnClickListener(R.id.refuse_tv);
    }
}
