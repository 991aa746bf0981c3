/*
 * Binds local file records to item_local_file rows with a type icon, name, and a time and size
 * line. A delete-mode flag shows a checkbox on each row that mirrors the item's own select field.
 * The list fragment turns the flag on and off through setIsDelete.
 */
package com.ralrizo.ppm.ezwalker.ui.adapter;

import android.view.View;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrizo.base.baseproject.ui.adapter.BaseSelectAdapter;
import com.ralrizo.base.dbmodel.ppm.LocalFileModelDb;
import com.ralrizo.ppm.R;

/**
 * 本地文件列表适配器
 */
public class LocalFileAdapter extends BaseSelectAdapter<LocalFileModelDb> {
    private boolean mIsDelete; // 是否删除模式

    public boolean isIsDelete() {
        return mIsDelete;
    }

    /**
     * notifyDataSetChanged rebinds every row, so all checkboxes appear or vanish together when the
     * mode changes.
     */
    public void setIsDelete(boolean isDelete) {
        this.mIsDelete = isDelete;
        notifyDataSetChanged();
    }

    public LocalFileAdapter() {
        super(R.layout.item_local_file);
    }

    @Override
    protected void convert(BaseViewHolder helper, LocalFileModelDb item) {
        CheckBox checkBox = helper.getView(R.id.select_cb);
        // The checked state is read from the model on every bind, so selection lives in the items
        // and survives view recycling.
        if (mIsDelete) {
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setChecked(item.isSelect());
        } else {
            // Outside delete mode the checkbox is hidden and takes no space, and its checked state
            // is not updated.
            checkBox.setVisibility(View.GONE);
        }
        // Suffix matching ignores case; any name not ending in "wlk", including .wlkx, gets the
        // wlkx icon.
        if (item.getFileName().toLowerCase().endsWith("wlk")) {// wlk文件
            helper.setImageResource(R.id.type_iv, R.drawable.ic_file_type_wlk);
        } else {// wlkx文件
            helper.setImageResource(R.id.type_iv, R.drawable.ic_file_type_wlkx);
        }
        helper.setText(R.id.local_file_name, (item.getFileName()));
        helper.setText(R.id.local_file_size, item.getCreateTime() + " | " + item.getFileSize());
    }
}
