/*
 * Lists payment records with the payment time, the product description, the amount and the order
 * number. Orders that can still be cancelled also get a cancel action.
 */
package com.ralrizo.ppm.pay.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.pay.model.OrderRecordModel;

/**
 * describe: 支付记录
 */

public class OrderRecordAdapter extends BaseQuickAdapter<OrderRecordModel, BaseViewHolder> {

    public OrderRecordAdapter() {
        super(R.layout.item_order_record);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderRecordModel item) {
        helper.setText(R.id.order_time_tv, item.getPayTime());
        helper.setText(R.id.order_name_tv, item.getBody());
        helper.setText(R.id.order_price_tv, "￥" + item.getMoney());
        helper.setText(R.id.order_no_tv, mContext.getString(R.string.order_no) + "：" + item.getOrderNo());
        // Status 0 shows the divider and the operation area and registers cancel_order_tv so its
        // taps reach the adapter's child click listener; every other status hides both, so a
        // rebound row does not keep a cancel button.
        if (item.getStatus() == 0) {
            //可取消订单
            helper.setGone(R.id.line_view, true);
            helper.setGone(R.id.order_operation_layout, true);
            helper.addOnClickListener(R.id.cancel_order_tv);
        } else {
            helper.setGone(R.id.line_view, false);
            helper.setGone(R.id.order_operation_layout, false);
        }
    }
}
