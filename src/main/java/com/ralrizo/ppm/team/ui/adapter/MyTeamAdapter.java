/*
 * Binds team-member records to item_myteam rows. In delete mode a selection checkbox replaces the
 * edit button. Otherwise the signed-in user's own row shows a self tag instead of edit, and every
 * other row shows edit. Registered members (tstatus 1) show their name in black; others show an
 * unregistered label with their phone in red. Edit clicks are forwarded to the child-click
 * listener.
 */
package com.ralrizo.ppm.team.ui.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrizo.base.baseproject.constants.UserUtils;
import com.ralrizo.base.baseproject.img.GlideImgHelper;
import com.ralrizo.base.baseproject.ui.adapter.BaseSelectAdapter;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.team.model.RecordsModel;

/**
 * 我的团队
 */
public class MyTeamAdapter extends BaseSelectAdapter<RecordsModel> {
    private boolean mIsDelete;

    public boolean isIsDelete() {
        return mIsDelete;
    }

    /**
     * Rebinds all rows so the checkbox and edit button switch mode together.
     */
    public void setIsDelete(boolean mIsDelete) {
        this.mIsDelete = mIsDelete;
        this.notifyDataSetChanged();
    }

    public MyTeamAdapter() {
        super(R.layout.item_myteam);
    }

    @Override
    protected void convert(BaseViewHolder holder, RecordsModel item) {
        CheckBox checkBox = holder.getView(R.id.select_cb);
        TextView editTv = holder.getView(R.id.edit_tv);//编辑
        TextView myTag = holder.getView(R.id.my_tag);//自己
        if (mIsDelete) {
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setChecked(item.isSelect());
            editTv.setVisibility(View.GONE);
        } else {
            checkBox.setVisibility(View.GONE);
            // Compares the record's member id with the current user's id from UserUtils.
            // getFkMemberId must be non-null here, or equals throws.
            if(item.getFkMemberId().equals(UserUtils.getInstance().getCurrentUser().getUser_id())){
                editTv.setVisibility(View.GONE);
                myTag.setVisibility(View.VISIBLE);
            }else {
                editTv.setVisibility(View.VISIBLE);
                myTag.setVisibility(View.GONE);
            }
        }
        ImageView logoIv=holder.getView(R.id.user_logo_iv);
        // For registered members the member name is preferred and the account is the fallback when
        // the name is empty.
        if(item.getTstatus()==1){
            GlideImgHelper.displayPersonLogo(mContext, item.getAvatar(), logoIv, null);
            if(!StringUtils.isEmpty(item.getMemberName())){
                holder.setText(R.id.name,item.getMemberName());
            }else {
                holder.setText(R.id.name, item.getAccount());
            }
            holder.setTextColor(R.id.name,mContext.getResources().getColor(R.color.base_black));
        }else {
            // Builds e.g. the un_register text followed by "(" + phone + ")".
            String accountNo = mContext.getResources().getString(R.string.un_register)+"("+item.getTphone()+")";
            TextView nameTv=(TextView)holder.getView(R.id.name);
            nameTv.setText(accountNo);
            holder.setTextColor(R.id.name,mContext.getResources().getColor(R.color.base_red));
            GlideImgHelper.displayPersonLogo(mContext, item.getAvatar(), logoIv, null);
        }
        holder.addOnClickListener(R.id.edit_tv);
    }
}
