/*
 * Shows a bottom-anchored list of coupons passed in by the caller and reports the one the user
 * picks. The constructor stores the list and a UseListener, initView builds a CouponAdapter and
 * its RecyclerView, and initData hands the stored list to the adapter. onResume stretches the
 * window to full width at the bottom of the screen. A click on any child view of a row sends that
 * row's coupon to the listener and then closes the dialog, while the close icon only dismisses.
 */
package com.ralrizo.ppm.pay.ui.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrizo.base.baseproject.ui.widget.BaseDialog;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.pay.model.CouponModel;
import com.ralrizo.ppm.pay.ui.adapter.CouponAdapter;

import java.util.List;

public class AvailableCouponDialog extends BaseDialog {

    /**
     * Kept as passed in and only given to the adapter in initData, so the rows show exactly the
     * caller's list.
     */
    private List<CouponModel> mCouponModels;
    private RecyclerView couponRv;
    private CouponAdapter mAdapter;

    private UseListener mListener;

    public AvailableCouponDialog(List<CouponModel> couponModels, UseListener listener) {
        mCouponModels = couponModels;
        mListener = listener;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Window layout is applied on each resume, after the dialog exists; a null window is
        // skipped and keeps its default size.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }


    @Override
    public int getLayoutResID() {
        return R.layout.dialog_available_coupon;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mRootView.findViewById(R.id.close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        couponRv = (RecyclerView) mRootView.findViewById(R.id.coupon_rv);

        mAdapter = new CouponAdapter(0);
        //监听列表中组件点击事件
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The coupon is looked up by the clicked position in the adapter, and the listener
                // is called before dismiss so the choice is delivered even though the dialog then
                // closes.
                mListener.onUserCoupon(mAdapter.getItem(position));
                dismiss();
            }
        });

        couponRv.setLayoutManager(new LinearLayoutManager(getContext()));
        couponRv.setAdapter(mAdapter);


    }

    @Override
    public void initData() {
        // Relies on initView having already created mAdapter; called first, this line would hit a
        // null adapter.
        mAdapter.setNewData(mCouponModels);
    }

    @Override
    public void initVariables(Bundle savedInstanceState) {

    }

    public interface UseListener {
        void onUserCoupon(CouponModel couponModel);
    }

}
