/*
 * Binds each shared-file row with a type icon, the file name, the term text and the creation time.
 * It also registers the edit icon as a child-click target, so the hosting fragment's child-click
 * listener receives taps on it.
 */
package com.ralrizo.ppm.share.ui.adapter;

import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrizo.base.baseproject.utils.DmsUtils;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.share.model.ShareModel;

public class ShareAdapter extends BaseQuickAdapter<ShareModel, BaseViewHolder> {

    private int isShare;

    public ShareAdapter(int isShare) {
        super(R.layout.item_share);
        this.isShare = isShare;
    }

    @Override
    protected void convert(BaseViewHolder helper, ShareModel item) {
        String suffix = DmsUtils.getFileNameSuffix(item.getFileName());
        int id = 0;
        // If there is no suffix, the folder icon is used. Otherwise the first character is dropped
        // and the rest is lowercased to name a drawable, so a suffix of .PDF looks up
        // ic_file_type_pdf. A name that matches no drawable gives 0, which falls back to the link
        // icon.
        if (StringUtils.isEmpty(suffix)) {
            id = R.drawable.ic_file_folder_normal;
        } else {
            String suf = suffix.substring(1).toLowerCase();
            id = ResourceUtils.getDrawableIdByName("ic_file_type_" + suf);
        }
        if (id == 0) {
            id = R.drawable.ic_file_type_link;
        }
        helper.setImageResource(R.id.file_iv, id);
        helper.setText(R.id.file_name, item.getFileName());
        helper.addOnClickListener(R.id.edit_iv);
        helper.setText(R.id.end_time_tv, item.getTermType());
        helper.setText(R.id.time_tv, DmsUtils.getTimeNoSecond(item.getCreateTime()));
    }
}
