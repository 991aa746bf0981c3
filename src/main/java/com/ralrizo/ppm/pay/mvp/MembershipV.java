/*
 * Callbacks through which MembershipP delivers each loaded part of the membership screen and asks
 * the view to refresh coupons.
 */
package com.ralrizo.ppm.pay.mvp;

import com.ralrizo.base.baseproject.mvp.IView;
import com.ralrizo.ppm.pay.model.CouponModel;
import com.ralrizo.ppm.pay.model.MemberPrivilegeModel;
import com.ralrizo.ppm.pay.model.PaymentTypeModel;
import com.ralrizo.ppm.pay.model.QuestionModel;
import com.ralrizo.ppm.pay.model.UserSpaceModel;

import java.util.ArrayList;
import java.util.List;

public interface MembershipV extends IView {

    void onGetUserSpaceInfo(UserSpaceModel userSpaceModel);

    void onGetPaymentType(List<PaymentTypeModel> paymentTypeList);

    void onGetMemberPrivilege(ArrayList<MemberPrivilegeModel> memberPrivilegeModelArrayList);

    void onGetQuestionData(List<QuestionModel> questionModelList);

    /**
     * Receives the full coupon list and the largest-quota pick; the pick is null when the list is
     * empty.
     */
    void onGetMaxDiscountCoupon(List<CouponModel> couponModelList, CouponModel maxCouponModel);

    /**
     * Called after an order request succeeds on any of MembershipP's three purchase paths.
     */
    void onNeedRefreshCouponData();
}
