/*
 * Lists paid orders that can be chosen for an invoice, showing each order's selection mark,
 * payment time, product name, order number and price. The selection mark follows each item's
 * isSelect flag on every bind.
 */
package com.ralrizo.ppm.pay.ui.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrizo.base.baseproject.ui.adapter.BaseSelectAdapter;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.pay.model.NoInvoiceModel;

/**
 * describe: 申请发票选择
 */

public class InvoiceSelectAdapter extends BaseSelectAdapter<NoInvoiceModel> {

    public InvoiceSelectAdapter() {
        super(R.layout.item_invoice_select);
    }

    @Override
    protected void convert(BaseViewHolder helper, NoInvoiceModel item) {
        ImageView selectIv = helper.getView(R.id.select_iv);
        // Setting the mark on every bind makes a recycled row show this order's flag and not a
        // previous order's.
        selectIv.setSelected(item.isSelect());
        helper.setText(R.id.pay_time_tv, item.getPayTime());
        helper.setText(R.id.pay_name_tv, item.getOrderModels().getMemberName());
        helper.setText(R.id.order_no_tv, mContext.getString(R.string.order_no) + "：" + item.getOrderModels().getOrderNo());
        helper.setText(R.id.price_tv, "￥" + item.getOrderModels().getPrice());
    }

}
