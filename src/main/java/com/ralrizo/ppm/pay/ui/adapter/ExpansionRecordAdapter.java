/*
 * Renders storage-expansion purchase records with the payment time, a coloured status, the
 * capacity text and the validity period. Everything except the payment time comes from the
 * attached order. When there is no order, those three fields are blanked so that a recycled row
 * shows nothing left over from an earlier record.
 */
package com.ralrizo.ppm.pay.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.pay.model.ExpansionRecordModel;
import com.ralrizo.ppm.pay.model.OrderModel;

/**
 * describe: 扩容记录 适配
 */

public class ExpansionRecordAdapter extends BaseQuickAdapter<ExpansionRecordModel, BaseViewHolder> {


    public ExpansionRecordAdapter() {
        super(R.layout.item_expansion_record);
    }

    @Override
    protected void convert(BaseViewHolder helper, ExpansionRecordModel item) {
        helper.setText(R.id.pay_time_tv, item.getPayTime());
        OrderModel orderModel = item.getOrderModels();
        if (orderModel == null) {
            helper.setText(R.id.status_tv, "");
            helper.setText(R.id.memory_size_tv, "");
            helper.setText(R.id.validity_period_tv, "");
        } else {
            // States 1 and 3 both show the pending text in the warning colour, 2 shows effective
            // and 4 shows expired; any other state sets neither text nor colour on the status
            // view.
            if (orderModel.getMemberState() == 1
                    || orderModel.getMemberState() == 3) {
                helper.setText(R.id.status_tv, mContext.getString(R.string.to_be_effective));
                helper.setTextColor(R.id.status_tv, mContext.getResources().getColor(R.color.color_warning));
            } else if (orderModel.getMemberState() == 2) {
                helper.setText(R.id.status_tv, mContext.getString(R.string.effective));
                helper.setTextColor(R.id.status_tv, mContext.getResources().getColor(R.color.color_success));
            } else if (orderModel.getMemberState() == 4) {
                helper.setText(R.id.status_tv, mContext.getString(R.string.expired));
                helper.setTextColor(R.id.status_tv, mContext.getResources().getColor(R.color.color_expired));
            }
            String capacity;
            // The body type is compared case-insensitively, so "Expansion" also gets the
            // privileged-capacity text; every other type uses the space-capacity text. Both
            // formats receive the order's capacity size.
            if (item.getBodyType().equalsIgnoreCase("expansion")) {
                capacity = String.format(mContext.getString(R.string.privileged_capacity),
                        orderModel.getCapacitySize());
            } else {
                capacity = String.format(mContext.getString(R.string.space_capacity),
                        orderModel.getCapacitySize());
            }
            helper.setText(R.id.memory_size_tv, capacity);
            // The label and the expiration date are joined with a full-width colon.
            helper.setText(R.id.validity_period_tv, mContext.getString(R.string.validity_period) + "："
                    + orderModel.getExpirationDate());
        }
    }
}
