/*
 * Fills the shared transfer row layout from UploadListModel items. The status line is built from
 * the size, the upload and transfer_to strings, and the project name.
 */
package com.ralrizo.ppm.transfer.ui.adapter;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.transfer.model.UploadListModel;
import com.ralrizo.ppm.transfer.utils.FileTransferUtils;

public class UploadListAdapter extends BaseQuickAdapter<UploadListModel, BaseViewHolder> {

    public UploadListAdapter() {
        super(R.layout.item_file_transfer);
    }

    @Override
    protected void convert(BaseViewHolder holder, UploadListModel item) {
        holder.setImageResource(R.id.file_type_iv, FileTransferUtils.getResourceByFileName(item.getFileName()));
        holder.setText(R.id.file_name_tv, item.getFileName());

        String sucToastText = item.getFileSizes() + " · "
                + StringUtils.getString(R.string.upload) + " "
                + StringUtils.getString(R.string.transfer_to) + " "
                + item.getProName();
        String text = StringUtils.format(sucToastText);
        holder.setText(R.id.transfer_state_tv, text);

        holder.addOnClickListener(R.id.remove_iv);

        // The layout is shared with live transfers, so the start button, warning line and progress
        // bar are hidden here (setGone with false), and only the remove icon stays clickable.
        holder.setGone(R.id.start_iv, false);
        holder.setGone(R.id.warning_tv, false);
        holder.setGone(R.id.transfer_pb, false);
    }
}
