/*
 * Binds export records to rows showing the model name and file size, followed by either save
 * actions or a progress bar. A record whose parse status is "success" shows the download and
 * deposit actions. Any other record shows the bar at a fixed step chosen from its statuses.
 * Remove, download and deposit are registered as child clicks for the owning screen's listener.
 */
package com.ralrizo.ppm.model_split.ui.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.model_split.model.ExportRecordModel;

public class ExportRecordAdapter extends BaseQuickAdapter<ExportRecordModel, BaseViewHolder> {
    public ExportRecordAdapter() {
        super(R.layout.item_model_export);
    }

    @Override
    protected void convert(BaseViewHolder helper, ExportRecordModel item) {
        helper.setText(R.id.file_name_tv, item.getModelName());
        helper.setText(R.id.file_size_tv, item.getFileSize());
        helper.addOnClickListener(R.id.remove_iv);
        // In this adapter library, setGone with true shows the view and false hides it.
        if (TextUtils.equals("success", item.getParseStatus())) {
            helper.setGone(R.id.file_save_layout, true);
            helper.addOnClickListener(R.id.download_tv);
            helper.addOnClickListener(R.id.deposit_tv);
            helper.setGone(R.id.transfer_pb, false);
        } else {
            helper.setGone(R.id.file_save_layout, false);
            helper.setGone(R.id.transfer_pb, true);
            // Show export progress according to the current processing stage
            if (TextUtils.equals("create", item.getParseStatus())) {
                helper.setProgress(R.id.transfer_pb, 30);
            } else if (TextUtils.equals("sendWlkx", item.getModelStatus())) {
                helper.setProgress(R.id.transfer_pb, 60);
            } else if (TextUtils.equals("readXml", item.getModelStatus())) {
                helper.setProgress(R.id.transfer_pb, 90);
            }
        }
    }
}
