/*
 * Lets the user pick uninvoiced items, shows how many are picked and their summed price, and moves
 * on to invoice entry with that selection. Rows toggle on tap and the select-all control flips
 * every row. Both paths end in checkSelectState, the one place that rebuilds mSelectData,
 * mTotalPrice, the two total labels and the next button's enabled state. The whole list comes from
 * one presenter query without paging, and a RESULT_OK from the entry screen clears the selection
 * and reloads.
 */
package com.ralrizo.ppm.pay.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.NumberUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.common.ui.fragment.BaseDataListFragment;
import com.ralrizo.ppm.pay.model.NoInvoiceModel;
import com.ralrizo.ppm.pay.mvp.NoInvoiceP;
import com.ralrizo.ppm.pay.mvp.NoInvoiceV;
import com.ralrizo.ppm.pay.ui.activity.InvoiceInputActivity;
import com.ralrizo.ppm.pay.ui.adapter.InvoiceSelectAdapter;

import java.util.ArrayList;
import java.util.List;

public class NoNoInvoiceFragment extends BaseDataListFragment<NoInvoiceModel, NoInvoiceV, NoInvoiceP> implements NoInvoiceV, View.OnClickListener {

    /**
     * Typed as InvoiceSelectAdapter for its selection methods. getAdapter assigns it and hands it
     * to the base class.
     */
    private InvoiceSelectAdapter mAdapter;
    private TextView selectAllTv;
    private TextView totalNumTv;
    private TextView totalPriceTv;
    private Button nextStepBtn;

    /**
     * Holds the selection as of the last checkSelectState call. The next step sends it together
     * with mTotalPrice.
     */
    private List<NoInvoiceModel> mSelectData;
    private float mTotalPrice = 0;

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_invoice_select;
    }

    @Override
    public void initVariables(Bundle savedInstanceState) {

    }

    @Override
    public BaseQuickAdapter getAdapter() {
        mAdapter = new InvoiceSelectAdapter();
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Selection is kept on the model itself, so flipping its flag changes the data.
                // notifyItemChanged then redraws just that row before the totals are recomputed.
                NoInvoiceModel invoiceModel = mAdapter.getItem(position);
                invoiceModel.setSelect(!invoiceModel.isSelect());
                mAdapter.notifyItemChanged(position);
                checkSelectState();
            }
        });
        return mAdapter;
    }

    @Override
    public void initView(final Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        dataRv.setBackgroundColor(getResources().getColor(R.color.bg_page_gray));
        // Adds 6dp above position 0, and 6dp below the last row when mIsLoadMoreEnable is false.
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
        selectAllTv = mRootView.findViewById(R.id.select_all_tv);
        selectAllTv.setOnClickListener(this);
        totalNumTv = mRootView.findViewById(R.id.total_num_tv);
        totalPriceTv = mRootView.findViewById(R.id.total_price_tv);
        nextStepBtn = mRootView.findViewById(R.id.next_step_btn);
        nextStepBtn.setOnClickListener(this);

        setLazyLoad(false);
    }

    @Override
    public void onRefreshData() {
        super.onRefreshData();
        // selectAllTv is bound later in initView than super.initView. A refresh that runs before
        // the footer views are bound skips the reset, because checkSelectState uses those views.
        if (selectAllTv != null) {
            mAdapter.unSelectAll();
            checkSelectState();
        }
        mPresenter.queryNoInvoiceList();
    }

    @Override
    public boolean isNeedLoadMore() {
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.select_all_tv:
                // With no rows, select-all does nothing and the footer keeps its current state.
                if (ObjectUtils.isEmpty(mAdapter.getData())) {
                    return;
                }
                if (mAdapter.isAllSelect()) {
                    mAdapter.unSelectAll();
                } else {
                    mAdapter.selectAll();
                }
                checkSelectState();
                break;
            case R.id.next_step_btn:
                // Nothing happens when there is no selection. Otherwise the selection is copied
                // into a new ArrayList and passed, with this fragment as the starter, along with
                // the total from checkSelectState.
                if (!ObjectUtils.isEmpty(mSelectData)) {
                    ArrayList<NoInvoiceModel> data = new ArrayList<>();
                    data.addAll(mSelectData);
                    InvoiceInputActivity.start(NoNoInvoiceFragment.this, data, mTotalPrice);
                }
                break;
        }
    }

    /**
     * Recomputes everything from the adapter. The toggle shows selected, with the un_select_all
     * text, only when every row is selected, and the button is enabled for a non-empty selection.
     * For example, prices 12.5 and 7.5 give a count of 2 and a total of 20.0, which
     * NumberUtils.format shows with two decimals and grouping as "20.00"; 1234.5 would show as
     * "1,234.50".
     */
    private void checkSelectState() {
        if (mAdapter.isAllSelect()) {
            selectAllTv.setSelected(true);
            selectAllTv.setText(R.string.un_select_all);
        } else {
            selectAllTv.setSelected(false);
            selectAllTv.setText(R.string.select_all);
        }

        mSelectData = mAdapter.getSelectData();
        nextStepBtn.setEnabled(!ObjectUtils.isEmpty(mSelectData));
        // The total is reset before summing, so it never carries over from an earlier selection.
        mTotalPrice = 0;
        int count = 0;
        if (!ObjectUtils.isEmpty(mSelectData)) {
            for (NoInvoiceModel invoiceModel : mSelectData) {
                count++;
                mTotalPrice += Float.valueOf(invoiceModel.getOrderModels().getPrice());
            }
        }

        totalNumTv.setText(String.valueOf(count));
        totalPriceTv.setText(NumberUtils.format(mTotalPrice, 2, true));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK clears the picks, resets the totals and reloads the list from the
        // presenter. Any other result keeps the current selection.
        if (resultCode == Activity.RESULT_OK) {
            mAdapter.unSelectAll();
            checkSelectState();
            onRefreshData();
        }
    }
}
