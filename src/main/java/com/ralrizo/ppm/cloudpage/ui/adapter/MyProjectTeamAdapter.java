/*
 * Binds project members and switches between two modes. Delete mode shows selection checkboxes and
 * hides the edit action. In normal mode, the current user's row gets the edit action plus the "my"
 * tag, the creator's row gets neither, and other members get edit only. SearchProjectTeamActivity
 * reads isIsDelete to ignore edit taps while delete mode is on.
 */
package com.ralrizo.ppm.cloudpage.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrizo.base.baseproject.constants.UserUtils;
import com.ralrizo.base.baseproject.img.GlideImgHelper;
import com.ralrizo.base.baseproject.ui.adapter.BaseSelectAdapter;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.cloudpage.model.ProjectTeamModel;

public class MyProjectTeamAdapter extends BaseSelectAdapter<ProjectTeamModel> {
    public boolean isIsDelete() {
        return mIsDelete;
    }

    /**
     * Redraws all rows so each checkbox and edit button follows the new mode.
     */
    public void setIsDelete(boolean isDelete) {
        mIsDelete = isDelete;
        notifyDataSetChanged();
    }

    private boolean mIsDelete;

    public MyProjectTeamAdapter() {
        super(R.layout.item_myteam);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProjectTeamModel item) {
        CheckBox checkBox = helper.getView(R.id.select_cb);
        TextView editTv = helper.getView(R.id.edit_tv);
        TextView myTag = helper.getView(R.id.my_tag);
        if (mIsDelete) {
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setChecked(item.isSelect());
            editTv.setVisibility(View.GONE);
        }else {
            checkBox.setVisibility(View.GONE);
            // The member id is compared with the current user id using exact, case-sensitive
            // equals.
            if (item.getId().equals(UserUtils.getInstance().getCurrentUser().getUser_id())){
                editTv.setVisibility(View.VISIBLE);
                myTag.setVisibility(View.VISIBLE);
            }else {
                // The creator row offers no edit action to other users.
                if (TextUtils.equals("creator",item.getRoleStatus())){
                    editTv.setVisibility(View.GONE);
                    myTag.setVisibility(View.GONE);
                }else {
                    editTv.setVisibility(View.VISIBLE);
                    myTag.setVisibility(View.GONE);
                }

            }

        }
        ImageView logoIv = helper.getView(R.id.user_logo_iv);
        GlideImgHelper.displayPersonLogo(mContext, item.getAvatar(), logoIv, null);
        // The nickname is preferred, and an empty one falls back to the account.
        if (!TextUtils.isEmpty(item.getNickName())){
            helper.setText(R.id.name, item.getNickName());
        }else {
            helper.setText(R.id.name, item.getAccount());
        }

        // Edit taps reach the activity's child click listener, which checks for the edit_tv id.
        helper.addOnClickListener(R.id.edit_tv);
    }
}
