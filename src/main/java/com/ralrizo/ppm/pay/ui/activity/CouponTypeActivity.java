/*
 * Coupon screen with tabs for available and unavailable coupons. One presenter request fetches the
 * user's coupons, and the result is split between the two tab fragments. Callers open it through
 * start with a request code so they get a result back. getFragmentsList must run before the data
 * arrives, because onGetUserCoupon writes straight into the fragments it stores.
 */
package com.ralrizo.ppm.pay.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ralrizo.base.baseproject.ui.fragment.BaseFragment;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.common.ui.activity.BaseDataTypeActivity;
import com.ralrizo.ppm.pay.model.CouponModel;
import com.ralrizo.ppm.pay.mvp.CouponTypeP;
import com.ralrizo.ppm.pay.mvp.CouponTypeV;
import com.ralrizo.ppm.pay.ui.fragment.CouponListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券类型页
 */
public class CouponTypeActivity extends BaseDataTypeActivity<CouponTypeP> implements CouponTypeV {

    private CouponListFragment mAvailableFragment;//可用的优惠券
    private CouponListFragment mInvalidFragment;//不可用的优惠券

    /**
     * The screen is started for a result so the caller's onActivityResult receives requestCode; no
     * extras are put on the intent.
     */
    public static void start(Activity activity, int requestCode){
        Intent intent = new Intent(activity,CouponTypeActivity.class);
        activity.startActivityForResult(intent,requestCode);
    }

    @Override
    public void initVariables(Bundle savedInstanceState) {

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        mTitleBar.setTitle(R.string.coupon);
    }

    @Override
    public String[] getTabNames() {
        return new String[]{getString(R.string.coupon_available), getString(R.string.coupon_invalid)};
    }

    @Override
    public List<BaseFragment> getFragmentsList() {
        List<BaseFragment> fragmentList = new ArrayList<>();
        // createInstance gets 1 for the available list and 2 for the invalid one. The references
        // are kept so onGetUserCoupon can fill each tab.
        mAvailableFragment = CouponListFragment.createInstance(1);
        mInvalidFragment = CouponListFragment.createInstance(2);
        fragmentList.add(mAvailableFragment);
        fragmentList.add(mInvalidFragment);
        return fragmentList;
    }

    @Override
    public void initData() {
        // The base data setup runs first, then the single coupon query is issued.
        super.initData();
        mPresenter.queryCouponByUser();
    }

    @Override
    public void onGetUserCoupon(ArrayList<CouponModel> availableList, ArrayList<CouponModel> invalidList) {
        // Each list goes to its own fragment through setNewData, so both tabs are filled from one
        // response.
        mAvailableFragment.setNewData(availableList);
        mInvalidFragment.setNewData(invalidList);
    }
}
