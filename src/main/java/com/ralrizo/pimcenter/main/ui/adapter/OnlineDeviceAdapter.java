/*
 * Shows each signed-in client as a row with its browser, operating system and sign-in time. The
 * row for the current device gets a plain black label, and its id is saved under
 * "current_device_id" in SPUtils. Every other row gets a grey, clickable logout label. Taps on
 * that label reach whatever item-child click listener the owner of the adapter has set.
 */
package com.ralrizo.pimcenter.main.ui.adapter;

import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrizo.pimcenter.R;
import com.ralrizo.pimcenter.main.model.OnLineClientModel;

public class OnlineDeviceAdapter extends BaseQuickAdapter<OnLineClientModel, BaseViewHolder> {
    public OnlineDeviceAdapter() {
        // Each row is inflated from item_login_devices; the adapter starts empty until data is set
        // on it.
        super(R.layout.item_login_devices);

    }


    @Override
    protected void convert(BaseViewHolder helper, OnLineClientModel item) {
        helper.setText(R.id.device_name_tv, item.getLoginInfo().getBrowser());
        helper.setText(R.id.device_type_tv, item.getLoginInfo().getOperateSystem());
        // The creation time is shown as stored, followed by a space and the localized login
        // string, with no date formatting.
        String tip = item.getLoginInfo().getCreateTime() + " " + mContext.getString(R.string.login);
        helper.setText(R.id.login_time_tv, tip);
        if (item.isCurrent()) {
            helper.setText(R.id.online_devices_out_tv, mContext.getString(R.string.login_device));
            helper.setTextColor(R.id.online_devices_out_tv, mContext.getResources().getColor(R.color.dms_base_black_tv_color));
            // This runs each time the current row is bound, so the stored id is rewritten on every
            // scroll or refresh that binds it.
            SPUtils.getInstance().put("current_device_id", item.getLoginInfo().getId());
            // In BaseQuickAdapter, setGone(id, false) sets GONE. So with one item the current
            // row's divider is hidden, while with two or more it keeps its layout default.
            if (getData().size() < 2) {
                helper.setGone(R.id.divider_line, false);
            }
        } else {
            helper.setText(R.id.online_devices_out_tv, mContext.getString(R.string.logout));
            helper.setTextColor(R.id.online_devices_out_tv, mContext.getResources().getColor(R.color.base_blue_first));
            helper.setBackgroundRes(R.id.online_devices_out_tv, R.drawable.bg_round_rect_grey);
            // Registering the label as a child-click view is what lets the owner of the adapter
            // react to a logout tap on this device.
            helper.addOnClickListener(R.id.online_devices_out_tv);
            // Every non-current row has its divider hidden.
            helper.setGone(R.id.divider_line, false);
        }
    }
}
