/*
 * Binds joined-team records to item_my_join_team rows, showing the avatar, the account as the team
 * name and the join time without seconds. In delete mode each row shows a checkbox that mirrors
 * the item's select flag; otherwise it shows an exit button. Exit clicks reach the child-click
 * listener set by MyJoinTeamFragment.
 */
package com.ralrizo.ppm.team.ui.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrizo.base.baseproject.img.GlideImgHelper;
import com.ralrizo.base.baseproject.ui.adapter.BaseSelectAdapter;
import com.ralrizo.base.baseproject.utils.DmsUtils;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.team.model.RecordsModel;

/**
 * 我加入的团队
 */
public class MyJoinTeamAdapter extends BaseSelectAdapter<RecordsModel> {
    private boolean mIsDelete;

    public boolean isIsDelete() {
        return mIsDelete;
    }

    /**
     * Rebinds all rows so the checkbox and the exit button swap visibility.
     */
    public void setIsDelete(boolean mIsDelete) {
        this.mIsDelete = mIsDelete;
        this.notifyDataSetChanged();
    }

    public MyJoinTeamAdapter() {
        super(R.layout.item_my_join_team);
    }

    @Override
    protected void convert(BaseViewHolder holder, RecordsModel item) {
        ImageView logoIv=holder.getView(R.id.user_logo_iv);
        // The image is loaded only when the record has a non-empty avatar.
        if(!StringUtils.isEmpty(item.getAvatar())){
            GlideImgHelper.displayPersonLogo(mContext, item.getAvatar(), logoIv, null);
        }
        CheckBox checkBox = holder.getView(R.id.select_cb);
        TextView teamOutTv = holder.getView(R.id.team_out_tv);//退出
        if (mIsDelete) {
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setChecked(item.isSelect());
            teamOutTv.setVisibility(View.GONE);
        } else {
            checkBox.setVisibility(View.GONE);
            teamOutTv.setVisibility(View.VISIBLE);
        }
        // The team-name view is filled from getAccount().
        holder.setText(R.id.join_team_name, item.getAccount());
        // The join time is prefixed by the join_time label and a space.
        holder.setText(R.id.join_time, mContext.getString(R.string.join_time) + " " + DmsUtils.getTimeNoSecond(item.getCreateTime()));
        holder.addOnClickListener(R.id.team_out_tv);
    }
}
