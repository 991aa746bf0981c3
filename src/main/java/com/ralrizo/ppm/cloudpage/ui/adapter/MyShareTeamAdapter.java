/*
 * Lists the teams a resource is shared with, using the same row layout as the other team adapters.
 * In delete mode each row shows a checkbox mirroring its isSelect flag, and outside it the
 * checkboxes are gone. The name shows the account, with the member name in parentheses when
 * present, and the edit button is made invisible in every row.
 */
package com.ralrizo.ppm.cloudpage.ui.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrizo.base.baseproject.img.GlideImgHelper;
import com.ralrizo.base.baseproject.ui.adapter.BaseSelectAdapter;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.team.model.RecordsModel;

/**
 * @describe：分享的团队列表
 */
public class MyShareTeamAdapter extends BaseSelectAdapter<RecordsModel> {
    public boolean isIsDelete() {
        return mIsDelete;
    }

    public void setIsDelete(boolean isDelete) {
        mIsDelete = isDelete;
        // Redraws all rows so the checkboxes follow the new mode.
        notifyDataSetChanged();
    }

    private boolean mIsDelete;

    public MyShareTeamAdapter() {
        super(R.layout.item_myteam);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecordsModel item) {
        CheckBox checkBox = helper.getView(R.id.select_cb);
        if (mIsDelete) {
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setChecked(item.isSelect());
        }else {
            checkBox.setVisibility(View.GONE);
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
        helper.addOnClickListener(R.id.edit_tv);
        // setVisible(false) makes the view invisible but keeps its space. The listener registered
        // above stays in place.
        helper.setVisible(R.id.edit_tv,false);
    }
}
