/*
 * Shows a fixed list of coupons for one status and hands the picked coupon back to the hosting
 * activity. Nothing is fetched here: pull-to-refresh is switched off and initData and onLazyLoad
 * do nothing, so rows appear only when the owner calls setNewData after initView has built the
 * adapter. The status given to createInstance travels in the arguments, is read in initVariables
 * and passed to CouponAdapter. Tapping a child view in a row sets RESULT_OK with that coupon's
 * charge info id and finishes the activity.
 */
package com.ralrizo.ppm.pay.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrizo.base.baseproject.ui.fragment.BaseFragment;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.pay.model.CouponModel;
import com.ralrizo.ppm.pay.ui.adapter.CouponAdapter;

import java.util.List;

public class CouponListFragment extends BaseFragment {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView dataRv;

    private CouponAdapter mAdapter;
    private int mStatus;

    /**
     * Stores the status under "extra_status", the same key initVariables reads back into mStatus.
     */
    public static CouponListFragment createInstance(int status) {
        CouponListFragment fragment = new CouponListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("extra_status", status);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_base_data_list;
    }

    @Override
    public void initVariables(Bundle savedInstanceState) {
        mStatus = savedInstanceState.getInt("extra_status");
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        refreshLayout = mRootView.findViewById(R.id.refresh_layout);
        // The layout's refresh control is disabled because this list has no reload path of its
        // own.
        refreshLayout.setEnabled(false);
        dataRv = mRootView.findViewById(R.id.data_rv);

        mAdapter = new CouponAdapter(mStatus);
        // Any child click in a row picks that coupon, and the result intent carries only
        // getFkChargeInfoId, so that id is all the caller receives.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                CouponModel couponModel = mAdapter.getItem(position);
                Intent intent = new Intent();
                intent.putExtra("extra_coupon_charge_info_id", couponModel.getFkChargeInfoId());
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        });
        mAdapter.setEmptyView(LayoutInflater.from(getContext()).inflate(R.layout.layout_no_data, null));

        dataRv.setLayoutManager(new LinearLayoutManager(getContext()));
        // Adds 10dp above position 0 and 10dp below the last data position. For example, three
        // coupons at rows 0, 1 and 2 get a top gap, nothing, and a bottom gap. A single coupon
        // gets only the top gap, because the first-position branch is checked first.
        dataRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Extra spacing above the first item and below the last one
                int position = dataRv.getChildAdapterPosition(view);
                if (position == 0) {
                    outRect.top = SizeUtils.dp2px(10);
                    outRect.bottom = 0;
                } else {
                    if (position + 1 == mAdapter.getData().size()) {
                        outRect.top = 0;
                        outRect.bottom = SizeUtils.dp2px(10);
                    } else {
                        outRect.top = 0;
                        outRect.bottom = 0;
                    }
                }
            }
        });
        dataRv.setAdapter(mAdapter);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onLazyLoad() {

    }

    /**
     * Must be called after initView, which creates mAdapter. Each call replaces the rows shown.
     */
    public void setNewData(List<CouponModel> data) {
        mAdapter.setNewData(data);
    }
}
