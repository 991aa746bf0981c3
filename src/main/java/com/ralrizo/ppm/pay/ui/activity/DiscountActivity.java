/*
 * Discount event screen that shows events from DiscountP in a pull-to-refresh RecyclerView and
 * opens a tapped event's page in a web view. initView wires up the refresh gesture, the empty
 * view, click handling and item spacing. initData issues the query, and onGetDiscount hands the
 * result to the adapter. Each pull to refresh calls initData again, so it repeats the same single
 * request.
 */
package com.ralrizo.ppm.pay.ui.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrizo.base.baseproject.constants.UrlPath;
import com.ralrizo.base.baseproject.ui.activity.BaseMVPActivity;
import com.ralrizo.base.baseproject.ui.activity.X5WebNoTitleActivity;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.pay.model.DiscountModel;
import com.ralrizo.ppm.pay.mvp.DiscountP;
import com.ralrizo.ppm.pay.mvp.DiscountV;
import com.ralrizo.ppm.pay.ui.adapter.DiscountAdapter;
import com.jaeger.library.StatusBarUtil;

import java.util.List;

public class DiscountActivity extends BaseMVPActivity<DiscountP> implements DiscountV {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView dataRv;
    private DiscountAdapter mAdapter;

    @Override
    public void setStatusBar() {
        // The status bar is gray with alpha 0 and dark icons, and the title bar is painted the
        // same gray page color.
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.bg_page_gray),0);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        mTitleBar.setBackgroundColor(getResources().getColor(R.color.bg_page_gray));
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_discount;
    }

    @Override
    public void initVariables(Bundle savedInstanceState) {

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mTitleBar.setTitle(R.string.discount_event_center);
        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is stopped right away rather than when the response arrives; the
                // reload then runs through initData.
                refreshLayout.setRefreshing(false);
                initData();
            }
        });
        dataRv = findViewById(R.id.data_rv);
        mAdapter = new DiscountAdapter();
        // The empty view is inflated with a null parent and given a discount-specific image; the
        // adapter shows it when there are no items.
        View defaultView = LayoutInflater.from(this).inflate(R.layout.layout_no_data,null);
        ImageView noDataIv = defaultView.findViewById(R.id.no_data_iv);
        noDataIv.setImageResource(R.drawable.ic_no_discount);
        mAdapter.setEmptyView(defaultView);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                DiscountModel discountModel = mAdapter.getItem(position);
                // An event with an empty final URL shows a toast and does not open the web page.
                if (TextUtils.isEmpty(discountModel.getFinalEventUrl())){
                    showToast(R.string.no_activity_detail);
                    return;
                }
                // The web parameters from UrlPath are appended directly to the end of the event
                // URL.
                X5WebNoTitleActivity.start(DiscountActivity.this,discountModel.getFinalEventUrl()+UrlPath.getWebParam());
            }
        });
        dataRv.setLayoutManager(new LinearLayoutManager(this));
        dataRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Spacing of 10dp goes above the first item and below the last. With three items,
                // positions 0, 1 and 2 get top 10dp, no spacing and bottom 10dp.
                int position = dataRv.getChildAdapterPosition(view);
                // This check comes first, so a single-item list gets only the top spacing and no
                // bottom spacing.
                if (position == 0){//第一项
                    outRect.top = SizeUtils.dp2px(10);
                    outRect.bottom = 0;
                } else if (position+1 == mAdapter.getData().size()) {//最后一项
                    outRect.top = 0;
                    outRect.bottom = SizeUtils.dp2px(10);
                }else {
                    outRect.top = 0;
                    outRect.bottom = 0;
                }
            }
        });
        dataRv.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        // The whole list is loaded in one call, with no paging.
        mPresenter.queryDiscount();
    }

    @Override
    public void onGetDiscount(List<DiscountModel> list) {
        // setNewData replaces what is currently shown, so a refresh does not append to the old
        // items.
        mAdapter.setNewData(list);
    }
}
