/*
 * Shows each promotional event as a row with its name, its end time and an image loaded from the
 * event's file id. The same placeholder drawable is passed for both drawable arguments of the
 * image call.
 */
package com.ralrizo.ppm.pay.ui.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrizo.base.baseproject.img.GlideImgHelper;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.pay.model.DiscountModel;

/**
 * describe: 活动优惠
 */

public class DiscountAdapter extends BaseQuickAdapter<DiscountModel, BaseViewHolder> {

    public DiscountAdapter() {
        super(R.layout.item_discount);
    }

    @Override
    protected void convert(BaseViewHolder helper, DiscountModel item) {
        helper.setText(R.id.discount_name_tv, item.getEventName());
        // The end time is shown as the raw string from the model, with no formatting.
        helper.setText(R.id.expire_time_tv, item.getEventEndTime());
        GlideImgHelper.displayImg(mContext, item.getFkFileId(), (ImageView) helper.getView(R.id.discount_iv),
                R.drawable.place_holder_discount_event,R.drawable.place_holder_discount_event);
    }
}
