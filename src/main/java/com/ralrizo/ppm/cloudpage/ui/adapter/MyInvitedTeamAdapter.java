/*
 * Lists invited team records with a selection checkbox, built on BaseSelectAdapter. Records
 * already added hide their checkbox and are left out of the all-selected check. Each row shows an
 * avatar or a placeholder and the account, with the member name appended when present.
 */
package com.ralrizo.ppm.cloudpage.ui.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrizo.base.baseproject.img.GlideImgHelper;
import com.ralrizo.base.baseproject.ui.adapter.BaseSelectAdapter;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.team.model.RecordsModel;

/**
 * @describe：被邀请的团队列表
 */
public class MyInvitedTeamAdapter extends BaseSelectAdapter<RecordsModel> {
    public boolean isIsDelete() {
        return mIsDelete;
    }

    /**
     * Redraws every row when the flag changes.
     */
    public void setIsDelete(boolean isDelete) {
        mIsDelete = isDelete;
        notifyDataSetChanged();
    }

    private boolean mIsDelete;

    public MyInvitedTeamAdapter() {
        super(R.layout.item_myteam);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecordsModel item) {
        CheckBox checkBox = helper.getView(R.id.select_cb);
        // Records already added show no checkbox. The others mirror their isSelect flag.
        if (item.isHasAdd()) {
            checkBox.setVisibility(View.GONE);
        } else {
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setChecked(item.isSelect());
        }
        if (item.isHasAdd()) {
            // The hidden checkbox of an added record is left checked.
            checkBox.setChecked(true);
        }
        ImageView logoIv = helper.getView(R.id.user_logo_iv);
        // An empty avatar uses the person placeholder instead of a Glide load.
        if (StringUtils.isEmpty(item.getAvatar())) {
            logoIv.setImageDrawable(mContext.getDrawable(R.drawable.ic_place_holder_person));
        } else {
            GlideImgHelper.displayPersonLogo(mContext, item.getAvatar(), logoIv, null);
        }
        if (!StringUtils.isEmpty(item.getMemberName())) {
            // For example, account u01 with member name Ops shows "u01 (Ops)".
            helper.setText(R.id.name, item.getAccount() + " (" + item.getMemberName() + ")");
        } else {
            helper.setText(R.id.name, item.getAccount());
        }
        helper.setTextColor(R.id.name, mContext.getResources().getColor(R.color.base_black));
        // The edit button is hidden in every row.
        helper.setGone(R.id.edit_tv, false);
    }

    @Override
    public boolean isAllSelect() {
        // Returns true for an empty or null list, and when only added records remain. For example,
        // [added, selected] gives true, while [added, unselected] gives false.
        if (!ObjectUtils.isEmpty(getData())) {
            for (RecordsModel model : getData()) {
                if (!model.isHasAdd()) {
                    if (!model.isSelect()) {
                        return false;
                    }
                }
            }
        }
        return true;
    }
}
