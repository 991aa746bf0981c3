/*
 * Lists the folders and files inside a cloud page for attachment picking, each with a type icon.
 * Folder taps go to the adapter's item click listener. File taps move a single selection highlight
 * and post an AttrConfirmBtnUpdateEvent carrying the tapped file on the RxBus.
 */
package com.ralrizo.ppm.cloudpage.ui.adapter;

import com.blankj.rxbus.RxBus;
import com.blankj.utilcode.util.ResourceUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrizo.base.baseproject.utils.DmsUtils;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.cloudpage.event.AttrConfirmBtnUpdateEvent;
import com.ralrizo.ppm.cloudpage.model.AttrFileModel;

/**
 * @describe：附件选择 - 云页下文件夹
 */
public class AttrFileDirAdapter extends BaseQuickAdapter<AttrFileModel, BaseViewHolder> {

    /**
     * Adapter position of the selected file, or -1 before any file is tapped. It is compared with
     * each row's layout position in convert.
     */
    private int selectedPosition = -1;

    public AttrFileDirAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, AttrFileModel item) {
        helper.setText(R.id.file_name, item.getName());
        int fileType;
        if (item.getType().equals("dir")) {
            fileType = R.drawable.ic_file_folder_normal;
        } else {
            String suffix = DmsUtils.getFileNameSuffix(item.getName());
            // The icon is looked up by name from the lower-cased suffix, so a suffix of PDF looks
            // up ic_file_type_pdf.
            fileType = ResourceUtils.getDrawableIdByName("ic_file_type_" + suffix.toLowerCase());
        }
        // A suffix with no matching drawable yields id 0, which falls back to the generic icon.
        if (fileType == 0) {
            fileType = R.drawable.ic_file_type_other;
        }
        helper.setImageResource(R.id.type_iv, fileType);
        // 文件夹暂不设置选择状态、开启点击事件
        if (item.getType().equals("dir")) {
            // Folders skip the selection highlight and keep only the adapter's item click listener.
            helper.itemView.setSelected(false);
            // Header rows are subtracted from the position passed on, so it indexes the data list.
            // With no listener set, the row gets no click handler.
            helper.itemView.setOnClickListener(getOnItemClickListener() == null ? null : v ->
                    getOnItemClickListener().onItemClick(this, v, helper.getLayoutPosition() - getHeaderLayoutCount()));
            return;
        }
        // Only the row whose position equals selectedPosition is drawn selected.
        helper.itemView.setSelected(selectedPosition == helper.getLayoutPosition());
        // 点击文件
        helper.itemView.setOnClickListener(v -> {
            // Redraws the previously selected row so its highlight clears, then stores and redraws
            // the new one.
            notifyItemChanged(selectedPosition);
            selectedPosition = helper.getAdapterPosition();
            notifyItemChanged(selectedPosition);
            // 通知 - 确定按钮可选
            RxBus.getDefault().post(new AttrConfirmBtnUpdateEvent(item));
        });
    }
}
