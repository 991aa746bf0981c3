/*
 * Lists invoice records in pages of 20 through BaseDataListFragment and opens
 * InvoiceResultActivity for a tapped record. getAdapter builds the adapter and its click handler,
 * and initView adds spacing and calls setLazyLoad(false). The base class drives onRefreshData and
 * onLoadMoreData, which pass true or false to the presenter to mark a reload or an appended page.
 */
package com.ralrizo.ppm.pay.ui.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.common.ui.fragment.BaseDataListFragment;
import com.ralrizo.ppm.pay.model.InvoiceRecordModel;
import com.ralrizo.ppm.pay.mvp.InvoiceRecordP;
import com.ralrizo.ppm.pay.mvp.InvoiceRecordV;
import com.ralrizo.ppm.pay.ui.activity.InvoiceResultActivity;
import com.ralrizo.ppm.pay.ui.adapter.InvoiceRecordAdapter;

public class InvoiceRecordFragment extends BaseDataListFragment<InvoiceRecordModel, InvoiceRecordV, InvoiceRecordP> implements InvoiceRecordV {


    @Override
    public BaseQuickAdapter<InvoiceRecordModel, BaseViewHolder> getAdapter() {
        mAdapter = new InvoiceRecordAdapter();
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Passes the whole record model to the result screen, not just an id.
                InvoiceResultActivity.start(getContext(), mAdapter.getItem(position));
            }
        });
        return mAdapter;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        dataRv.setBackgroundColor(getResources().getColor(R.color.bg_page_gray));
        // Position 0 gets a 6dp top gap. The last row gets a 6dp bottom gap only when
        // mIsLoadMoreEnable is false. For example, with 20 rows loaded and more still to load, row
        // 19 gets no bottom gap.
        dataRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Extra spacing above the first item and below the last one when nothing more loads
                int position = dataRv.getChildAdapterPosition(view);
                if (position == 0) {
                    outRect.top = SizeUtils.dp2px(6);
                    outRect.bottom = 0;
                } else {
                    if (position + 1 == mAdapter.getData().size() && !mIsLoadMoreEnable) {
                        outRect.top = 0;
                        outRect.bottom = SizeUtils.dp2px(6);
                    } else {
                        outRect.top = 0;
                        outRect.bottom = 0;
                    }
                }
            }
        }, 0);
        setLazyLoad(false);
    }

    @Override
    public void onRefreshData() {
        super.onRefreshData();
        // The page size is fixed at 20, here and in onLoadMoreData, and the request uses mPage
        // after the super call has run.
        mPresenter.queryInvoiceRecord(true, mPage, 20);
    }

    @Override
    public void onLoadMoreData() {
        super.onLoadMoreData();
        mPresenter.queryInvoiceRecord(false, mPage, 20);
    }
}
