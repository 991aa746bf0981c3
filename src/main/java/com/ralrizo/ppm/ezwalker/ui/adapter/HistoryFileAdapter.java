/*
 * Binds history records to item_recent_file rows. Each row gets a file type icon chosen by the
 * name's suffix, the name itself, a location line built from the same two fixed strings every
 * time, and a line joining creation time and size with " | ".
 */
package com.ralrizo.ppm.ezwalker.ui.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrizo.base.baseproject.ui.adapter.BaseSelectAdapter;
import com.ralrizo.base.dbmodel.ppm.HistoryFileModelDb;
import com.ralrizo.ppm.R;

/**
 * 历史文件列表适配器
 */
public class HistoryFileAdapter extends BaseSelectAdapter<HistoryFileModelDb> {

    public HistoryFileAdapter() {
        super(R.layout.item_recent_file);
    }

    @Override
    protected void convert(BaseViewHolder helper, HistoryFileModelDb item) {
        // The suffix check ignores case, so "a.WLK" gets the wlk icon. "a.wlkx" ends in "wlkx",
        // not "wlk", so it falls to the else branch, as does any other name.
        if (item.getFileName().toLowerCase().endsWith("wlk")) {// wlk文件
            helper.setImageResource(R.id.file_type_iv, R.drawable.ic_file_type_wlk);
        } else {// wlkx文件
            helper.setImageResource(R.id.file_type_iv, R.drawable.ic_file_type_wlkx);
        }
        helper.setText(R.id.file_name_tv, item.getFileName());
        helper.setText(R.id.file_location_tv, mContext.getString(R.string.file_location) + mContext.getString(R.string.file_source_local));
        // The creation time and size are concatenated as stored on the record, with no formatting
        // here.
        helper.setText(R.id.file_create_info_tv, item.getCreateTime() + " | " + item.getFileSize());
    }
}
