/*
 * Fetches the user's coupons and delivers them to a CouponTypeV in one callback, already split
 * into unused and used lists.
 */
package com.ralrizo.ppm.pay.mvp;

import com.ralrizo.base.baseproject.mvp.BasePresenter;
import com.ralrizo.base.baseproject.net.ResponseListener;
import com.ralrizo.base.baseproject.net.error.NetError;
import com.ralrizo.base.baseproject.net.model.BaseModel;
import com.ralrizo.ppm.net.ApiManager;
import com.ralrizo.ppm.pay.model.CouponModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户优惠券
 */
public class CouponTypeP extends BasePresenter<CouponTypeV> {


    /**
     * 查询用户优惠券列表
     */
    public void queryCouponByUser() {
        subscribe(ApiManager.getApiService().queryCouponByUserInfo(), new ResponseListener<BaseModel<List<CouponModel>>>() {
            @Override
            public void onSuccess(BaseModel<List<CouponModel>> response) {
                ArrayList<CouponModel> unusedList = new ArrayList<>();
                ArrayList<CouponModel> usedList = new ArrayList<>();
                // Status 0 goes to the unused list and every other status goes to the used list,
                // keeping server order. For example, statuses 0, 1, 2, 0 give two unused and two
                // used.
                for (CouponModel couponModel : response.getData()) {
                    if (couponModel.getStatus() == 0) {
                        unusedList.add(couponModel);
                    } else {
                        usedList.add(couponModel);
                    }
                }
                // Both lists are delivered together, even when one or both are empty.
                getView().onGetUserCoupon(unusedList, usedList);
            }

            @Override
            public boolean handleError(NetError error) {
                // Errors produce no view callback here.
                return false;
            }
        });
    }
}
