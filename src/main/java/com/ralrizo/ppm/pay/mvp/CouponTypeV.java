/*
 * View callback that receives the user's coupons, already split by CouponTypeP into unused and
 * used.
 */
package com.ralrizo.ppm.pay.mvp;

import com.ralrizo.base.baseproject.mvp.IView;
import com.ralrizo.ppm.pay.model.CouponModel;

import java.util.ArrayList;

public interface CouponTypeV extends IView{

    void onGetUserCoupon(ArrayList<CouponModel> unusedList, ArrayList<CouponModel> usedList);
}
