/*
 * Binds each notice setting entry to a row that shows its message name and a checkbox holding the
 * entry's boolean value.
 */
package com.ralrizo.ppm.information.ui.adapter;

import android.widget.CheckBox;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.information.model.MessageSettingModel;

public class NoticeSettingAdapter extends BaseQuickAdapter<MessageSettingModel.SettingModel, BaseViewHolder> {

    public NoticeSettingAdapter() {
        super(R.layout.item_notice_setting);
    }

    /**
     * This only copies the model's value into the checkbox; no listener is attached here, so
     * toggling a box does not update the model through this adapter.
     */
    @Override
    protected void convert(BaseViewHolder helper, MessageSettingModel.SettingModel item) {
        ((TextView)helper.getView(R.id.tv_notice_setting)).setText(item.getMessageName());
        ((CheckBox)helper.getView(R.id.checkbox_notice_setting)).setChecked(item.getMessageContent());
    }
}
