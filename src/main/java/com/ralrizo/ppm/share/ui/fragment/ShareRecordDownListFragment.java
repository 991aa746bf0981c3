/*
 * Shows the download records of one share as a single list with no paging, using RecordAdapter.
 * createInstance stores the record id in the arguments under extra_record_id. initVariables reads
 * that key from the bundle it is given, and each refresh asks ShareRecordListP for the records of
 * type down for that id. Any RxBus registration for this fragment is released when its view is
 * destroyed.
 */
package com.ralrizo.ppm.share.ui.fragment;

import android.os.Bundle;

import com.blankj.rxbus.RxBus;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.common.ui.fragment.BaseDataListFragment;
import com.ralrizo.ppm.share.model.ShareRecordModel;
import com.ralrizo.ppm.share.mvp.IShareRecordListV;
import com.ralrizo.ppm.share.mvp.ShareRecordListP;
import com.ralrizo.ppm.share.ui.adapter.RecordAdapter;

import java.util.List;

/**
 * 查询分享下载列表
 *
 **/
public class ShareRecordDownListFragment extends BaseDataListFragment<ShareRecordModel, IShareRecordListV, ShareRecordListP> implements IShareRecordListV {


    @Override
    public int getLayoutResID() {
        return R.layout.fragment_my_share_list;
    }


    private String mRecordId;

    public static ShareRecordDownListFragment createInstance(String recordId) {
        ShareRecordDownListFragment fragment = new ShareRecordDownListFragment();
        Bundle args = new Bundle();
        // This key is the one initVariables reads back.
        args.putString("extra_record_id", recordId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initVariables(Bundle savedInstanceState) {
        super.initVariables(savedInstanceState);
        // mRecordId takes whatever the given bundle holds under extra_record_id and is sent with
        // every refresh.
        mRecordId = savedInstanceState.getString("extra_record_id");
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
    }

    @Override
    public BaseQuickAdapter<ShareRecordModel, BaseViewHolder> getAdapter() {
        mAdapter = new RecordAdapter();
        return mAdapter;
    }

    @Override
    public boolean isNeedLoadMore() {
        // Load-more is off, so only the refresh query is ever issued.
        return false;
    }

    @Override
    public void onGetDataSuccess(boolean isRefresh, int page, List<ShareRecordModel> datas) {
        super.onGetDataSuccess(isRefresh, page, datas);
        // The empty-state image is set after each successful load.
        setNoDataIvSrc(R.drawable.share_list_empty);
    }

    @Override
    public void onDestroyView() {
        // Releases any RxBus registration held for this fragment before the base class tears the
        // view down.
        RxBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onRefreshData() {
        super.onRefreshData();
        // Any type other than read makes RecordAdapter show the download-time label, so these rows
        // are labelled as downloads.
        mPresenter.queryShareReadDownRecord(true, mRecordId, "down");
    }
}
