/*
 * Shows team members as a selectable list, using the team-member row layout. Each row has a
 * checkbox that is always visible and reflects the record's selection, an avatar loaded through
 * Glide or a placeholder, and a name line; the edit label is hidden. The data list is passed in at
 * construction.
 */
package com.ralrizo.ppm.cloudpage.ui.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrizo.base.baseproject.img.GlideImgHelper;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.team.model.RecordsModel;

import java.util.List;

public class SelectedTeamMemberAdapter extends BaseQuickAdapter<RecordsModel, BaseViewHolder> {


    public SelectedTeamMemberAdapter(List<RecordsModel> data) {
        super(R.layout.item_myteam, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecordsModel item) {
        CheckBox mCheckBox = helper.getView(R.id.select_cb);
        mCheckBox.setVisibility(View.VISIBLE);
        mCheckBox.setChecked(item.isSelect());
        ImageView userLogoView = helper.getView(R.id.user_logo_iv);
        // An empty avatar URL uses the local placeholder and skips the image load.
        if (StringUtils.isEmpty(item.getAvatar())){
            userLogoView.setImageDrawable(mContext.getDrawable(R.drawable.ic_place_holder_person));
        }else {
            GlideImgHelper.displayPersonLogo(mContext, item.getAvatar(), userLogoView,null);
        }

        // With a member name the line reads "account (member name)", e.g. "acc01 (Member)";
        // otherwise only the account is shown.
        if (!StringUtils.isEmpty(item.getMemberName())) {
            helper.setText(R.id.name, item.getAccount() + " (" + item.getMemberName() + ")");
        } else {
            helper.setText(R.id.name, item.getAccount());
        }
        // The name colour is set on every bind, so a recycled row does not keep a colour set
        // elsewhere.
        helper.setTextColor(R.id.name, mContext.getResources().getColor(R.color.base_black));

        // false means GONE, so the row's edit label never appears in this list.
        helper.setGone(R.id.edit_tv, false);
    }
}
