/*
 * Pages through order records 20 at a time and lets the user cancel an order after confirming. A
 * child click in a row opens a ConfirmDialog, and confirming calls the presenter's cancelOrder.
 * The presenter's onCancelOrder callback then reloads the list through onRefreshData. Paging
 * follows BaseDataListFragment, with onRefreshData and onLoadMoreData passing true or false to
 * queryOrder.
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
import com.ralrizo.base.baseproject.ui.widget.ConfirmDialog;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.common.ui.fragment.BaseDataListFragment;
import com.ralrizo.ppm.pay.model.OrderRecordModel;
import com.ralrizo.ppm.pay.mvp.OderRecordV;
import com.ralrizo.ppm.pay.mvp.OrderRecordP;
import com.ralrizo.ppm.pay.ui.adapter.OrderRecordAdapter;

public class OrderRecordFragment extends BaseDataListFragment<OrderRecordModel, OderRecordV, OrderRecordP> implements OderRecordV {

    @Override
    public BaseQuickAdapter<OrderRecordModel, BaseViewHolder> getAdapter() {
        mAdapter = new OrderRecordAdapter();
        // A click on any child view in a row starts cancellation for that row's order. Nothing is
        // sent until the dialog is confirmed.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                cancelOrder(mAdapter.getItem(position));
            }
        });
        return mAdapter;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        dataRv.setBackgroundColor(getResources().getColor(R.color.bg_page_gray));
        // Adds 6dp above position 0, and 6dp below the last row only once mIsLoadMoreEnable is
        // false, so that gap appears only after the final page has arrived.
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
    }

    @Override
    public void onRefreshData() {
        super.onRefreshData();
        mPresenter.queryOrder(true, mPage, 20);
    }

    @Override
    public void onLoadMoreData() {
        super.onLoadMoreData();
        mPresenter.queryOrder(false, mPage, 20);
    }

    /**
     * model is final so the dialog's listener can use it after this method returns. Closing the
     * dialog without confirming sends nothing.
     */
    private void cancelOrder(final OrderRecordModel model) {
        ConfirmDialog dialog = new ConfirmDialog(getContext());
        dialog.setTitleStr(R.string.order_cancel_confirm);
        dialog.setConfirmListener(new ConfirmDialog.IConfirmListener() {
            @Override
            public void onConfirm() {
                mPresenter.cancelOrder(model);
            }
        });
        dialog.show();
    }

    @Override
    public void onCancelOrder() {
        onRefreshData();
    }
}
