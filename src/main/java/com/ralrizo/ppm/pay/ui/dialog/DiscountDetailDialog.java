/*
 * Bottom dialog that breaks down an order's discount: the product label, its price, the amount
 * taken off and the applied coupon. The constructor stores the payment type, payment content and
 * coupon models. initView finds the five text views, and initData, which needs them, fills them
 * from the models. onResume stretches the window full width at the bottom, and the close icon
 * dismisses.
 */
package com.ralrizo.ppm.pay.ui.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.ralrizo.base.baseproject.ui.widget.BaseDialog;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.pay.model.CouponModel;
import com.ralrizo.ppm.pay.model.PaymentContentModel;
import com.ralrizo.ppm.pay.model.PaymentTypeModel;

public class DiscountDetailDialog extends BaseDialog {
    private PaymentTypeModel mPaymentTypeModel;
    private PaymentContentModel mPaymentContentModel;
    private CouponModel mCouponModel;

    private TextView goodsNameTv;
    private TextView goodsPriceTv;
    private TextView discountNumTv;
    private TextView couponNameTv;
    private TextView couponAmountTv;

    public DiscountDetailDialog(PaymentTypeModel paymentTypeModel, PaymentContentModel paymentContentModel, CouponModel couponModel) {
        mPaymentTypeModel = paymentTypeModel;
        mPaymentContentModel = paymentContentModel;
        mCouponModel = couponModel;
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }


    @Override
    public int getLayoutResID() {
        return R.layout.dialog_discount_detail;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mRootView.findViewById(R.id.close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        goodsNameTv = (TextView) mRootView.findViewById(R.id.goods_name_tv);
        goodsPriceTv = (TextView) mRootView.findViewById(R.id.goods_price_tv);
        discountNumTv = (TextView) mRootView.findViewById(R.id.discount_num_tv);
        couponNameTv = (TextView) mRootView.findViewById(R.id.coupon_name_tv);
        couponAmountTv = (TextView) mRootView.findViewById(R.id.coupon_amount_tv);

    }

    @Override
    public void initData() {
        // The label starts with the type's name and a tab, then adds a part chosen by the type
        // string: the times count for parsing, the capacity in GB plus the term for expansion,
        // otherwise just the term. For example, name "Plan", type expansion, capacity 50 and term
        // 1 gives "Plan\t50GB 1" followed by the term-type text.
        String goodsName = mPaymentTypeModel.getName() + "\t";
        // getType() must be non-null, since equals is called on it.
        if (mPaymentTypeModel.getType().equals("parsing")) {
            goodsName += mPaymentContentModel.getParsingTimes() + " " + getResources().getString(R.string.times);
        } else if (mPaymentTypeModel.getType().equals("expansion")) {
            goodsName += mPaymentContentModel.getCapacity() + "GB " + mPaymentContentModel.getTerm() + mPaymentContentModel.getTermTypeStr(getContext());
        } else {
            goodsName += mPaymentContentModel.getTerm() + mPaymentContentModel.getTermTypeStr(getContext());
        }
        goodsNameTv.setText(goodsName);
        goodsPriceTv.setText("￥" + mPaymentContentModel.getPrice());
        // The price string is parsed as a double, so a non-numeric price throws
        // NumberFormatException. The shown discount is capped at the price: a price of 50 with a
        // quota of 30 shows 30, while a price of 20 with a quota of 30 shows ￥20.
        if (Double.valueOf(mPaymentContentModel.getPrice()) >= mCouponModel.getCouponQuota()) {
            discountNumTv.setText(getContext().getString(R.string.total_discount) + mCouponModel.getCouponQuota());
        } else {
            //优惠卷大于商品的价格时，优惠等于商品的价格
            discountNumTv.setText(getContext().getString(R.string.total_discount) + "\t￥" + mPaymentContentModel.getPrice());
        }
        couponNameTv.setText(mCouponModel.getCouponName());
        // The coupon line shows the full quota even when the discount line above was capped to the
        // price.
        couponAmountTv.setText(getContext().getString(R.string.reduce) + "\t￥" + mCouponModel.getCouponQuota());

    }

    @Override
    public void initVariables(Bundle savedInstanceState) {

    }

}
