/*
 * Lists expansion records page by page on a gray background, using the paging that
 * BaseDataListFragment drives. The base class gets its ExpansionRecordAdapter from getAdapter and
 * calls onRefreshData or onLoadMoreData. Each of these asks the presenter for a page of 20 at the
 * current mPage, with true marking a refresh and false an appended page.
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
import com.ralrizo.ppm.pay.model.ExpansionRecordModel;
import com.ralrizo.ppm.pay.mvp.ExpansionRecordP;
import com.ralrizo.ppm.pay.mvp.ExpansionRecordV;
import com.ralrizo.ppm.pay.ui.adapter.ExpansionRecordAdapter;

public class ExpansionRecordFragment extends BaseDataListFragment<ExpansionRecordModel, ExpansionRecordV, ExpansionRecordP> implements ExpansionRecordV {

    @Override
    public BaseQuickAdapter<ExpansionRecordModel, BaseViewHolder> getAdapter() {
        mAdapter = new ExpansionRecordAdapter();
        return mAdapter;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        dataRv.setBackgroundColor(getResources().getColor(R.color.bg_page_gray));
        // Position 0 gets 6dp on top. The last loaded row gets 6dp below only once
        // mIsLoadMoreEnable is off, so no bottom gap is added while more pages can still load.
        // This decoration is inserted at index 0 of the list's decorations.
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
        // The super call runs before the query, so the page number sent is mPage as the base class
        // has left it.
        super.onRefreshData();
        mPresenter.queryExpansion(true, mPage, 20);
    }

    @Override
    public void onLoadMoreData() {
        super.onLoadMoreData();
        mPresenter.queryExpansion(false, mPage, 20);
    }
}
