/*
 * Renders coupons for one status chosen at construction, showing the amount, the name, the expiry
 * date and, for usable coupons, a use button. Taps on that button go to the adapter's child click
 * listener. Statuses 0 and 1 get the available layout, and any other status gets the invalid one.
 */
package com.ralrizo.ppm.pay.ui.adapter;

import android.text.TextUtils;

import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrizo.base.baseproject.utils.SpanUtils;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.pay.model.CouponModel;

import java.text.SimpleDateFormat;

/**
 * describe: 优惠券适配
 */

public class CouponAdapter extends BaseQuickAdapter<CouponModel, BaseViewHolder> {

    /**
     * Fixed for the adapter's lifetime; it decides both the layout and the use-button rules in
     * convert.
     */
    int mStatus;//券状态
    //时间格式化,只取年月日
    private SimpleDateFormat mTimeFormat = new SimpleDateFormat("yyyy-MM-dd");

    public CouponAdapter(int status) {
        super(status == 0 || status == 1 ? R.layout.item_coupon_available : R.layout.item_coupon_invalid);
        mStatus = status;
    }

    @Override
    protected void convert(BaseViewHolder helper, CouponModel item) {
        //金额
        helper.setText(R.id.coupon_price_tv, SpanUtils.getInstance().toSizeSpan("￥" + item.getCouponQuota(),
                0, 1, 0.7f));
        //名称
        helper.setText(R.id.coupon_name_tv, item.getCouponName());
        //有效期
        if (TextUtils.isEmpty(item.getExpireTime())) {
            // An empty or null expiry time is shown as the long-term text.
            helper.setText(R.id.effective_time_tv, mContext.getString(R.string.expire_date)
                    + mContext.getString(R.string.long_term));
        } else {
            // TimeUtils parses the expiry with the yyyy-MM-dd pattern and formats it back with a
            // zero-day offset, so any time-of-day part is dropped and only the date shows.
            helper.setText(R.id.effective_time_tv, mContext.getString(R.string.expire_date)
                    + TimeUtils.getString(item.getExpireTime(), mTimeFormat, 0,
                    86400000));
        }
        // Status 0 always shows the use button, and status 1 shows it only for the "unlimit"
        // scenario; other statuses leave the button as the layout defines it.
        if (mStatus == 0) {
            //立即使用
            helper.setGone(R.id.use_btn, true);
            helper.addOnClickListener(R.id.use_btn);
        } else if (mStatus == 1) {
            //判断券的适用场景
            if (TextUtils.equals("unlimit", item.getDiscountScenario())) {
                //立即使用
                helper.setGone(R.id.use_btn, true).addOnClickListener(R.id.use_btn);
            } else {
                // Hiding the button explicitly matters because a recycled row may have shown it
                // for an earlier coupon.
                helper.setGone(R.id.use_btn, false);
            }
        }
    }
}
