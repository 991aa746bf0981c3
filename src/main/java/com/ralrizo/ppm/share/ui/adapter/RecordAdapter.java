/*
 * Binds each share record row with the user name, a time line and the avatar. Records whose type
 * equals read, ignoring case, get the browse-time label, and every other type gets the
 * download-time label. An empty avatar shows the default person placeholder; otherwise the image
 * is loaded through GlideImgHelper.
 */
package com.ralrizo.ppm.share.ui.adapter;

import android.widget.ImageView;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrizo.base.baseproject.img.GlideImgHelper;
import com.ralrizo.base.baseproject.utils.DmsUtils;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.share.model.ShareRecordModel;

public class RecordAdapter extends BaseQuickAdapter<ShareRecordModel, BaseViewHolder> {

    public RecordAdapter() {
        super(R.layout.item_share_record);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShareRecordModel item) {
        helper.setText(R.id.name, item.getUserName());
        if (item.getRecordType().equalsIgnoreCase("read")) {
            // The creation time is formatted without seconds by DmsUtils and joined to the label
            // with a single space.
            helper.setText(R.id.time_tv, mContext.getString(R.string.browse_record_time) + " " + DmsUtils.getTimeNoSecond(item.getCreateTime()));
        } else {
            helper.setText(R.id.time_tv, mContext.getString(R.string.download_record_time) + " " + DmsUtils.getTimeNoSecond(item.getCreateTime()));
        }
        //用户头像
        ImageView userIconIv = helper.getView(R.id.user_logo_iv);
        if (StringUtils.isEmpty(item.getAvatar())) {
            //默认头像
            userIconIv.setImageDrawable(mContext.getDrawable(R.drawable.ic_place_holder_person));
        } else {
            GlideImgHelper.displayPersonLogo(mContext, item.getAvatar(), userIconIv, null);
        }
    }
}
