/*
 * Shows one invoice request per row, with its title, a coloured status, the creation time and the
 * amount with a ￥ prefix.
 */
package com.ralrizo.ppm.pay.ui.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.pay.model.InvoiceRecordModel;

/**
 * describe: 发票开具记录
 */

public class InvoiceRecordAdapter extends BaseQuickAdapter<InvoiceRecordModel, BaseViewHolder> {

    public InvoiceRecordAdapter() {
        super(R.layout.item_invoice_record);
    }

    @Override
    protected void convert(BaseViewHolder helper, InvoiceRecordModel item) {
        helper.setText(R.id.invoice_title_tv, item.getInvoiceTitle());
        // Only the string "0" means the invoice is still being issued; any other value, including
        // null, is shown as complete. Text and colour are set in both branches, so a recycled row
        // never keeps the other state's colour.
        if (TextUtils.equals("0", item.getInvoiceStatus())) {
            //开票中（待开具）
            helper.setText(R.id.invoice_status_tv, mContext.getString(R.string.invoice_billing));
            helper.setTextColor(R.id.invoice_status_tv, mContext.getResources().getColor(R.color.color_warning));
        } else {
            //已完成
            helper.setText(R.id.invoice_status_tv, mContext.getString(R.string.complete));
            helper.setTextColor(R.id.invoice_status_tv, mContext.getResources().getColor(R.color.color_success));
        }
        helper.setText(R.id.invoice_time_tv, item.getCreateTime());
        helper.setText(R.id.invoice_amount_tv, "￥" + item.getInvoiceAmount());
    }
}
