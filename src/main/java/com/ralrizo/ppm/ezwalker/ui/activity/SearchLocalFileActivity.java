/*
 * Searches local files by keyword through SearchLocalP and lists the results. A tap on a row opens
 * that file in EZActivity if it still exists. searchData forwards a non-empty keyword to the
 * presenter. The presenter hands the result back through the SearchLocalV callback
 * onGetSearchData, which sets the result label and replaces the adapter data. Unlike the history
 * search, the result list is not capped here.
 */
package com.ralrizo.ppm.ezwalker.ui.activity;

import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrizo.base.baseproject.ui.activity.BaseSearchActivity;
import com.ralrizo.base.dbmodel.ppm.LocalFileModelDb;
import com.ralrizo.ezwalker.EZActivity;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.ezwalker.mvp.SearchLocalP;
import com.ralrizo.ppm.ezwalker.mvp.SearchLocalV;
import com.ralrizo.ppm.ezwalker.ui.adapter.LocalFileAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地文件搜索
 */
public class SearchLocalFileActivity extends BaseSearchActivity<SearchLocalP> implements SearchLocalV {
    private LocalFileAdapter mAdapter;

    @Override
    public void searchData(String keyword) {
        super.searchData(keyword);
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        // Results do not come back as a return value; they arrive later through onGetSearchData.
        mPresenter.getLocalFileList(keyword);
    }

    @Override
    protected BaseQuickAdapter initAdapter() {
        mAdapter = new LocalFileAdapter();
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                LocalFileModelDb localFileModel = mAdapter.getItem(position);
                // A missing file does nothing on tap, and its record is left as it is.
                if (FileUtils.isFileExists(localFileModel.getFilePath())) {
                    ArrayList<String> list = new ArrayList<>();
                    list.add(localFileModel.getFilePath());
                    EZActivity.start(list, true);
                }
            }
        });
        return mAdapter;
    }

    @Override
    public void onGetSearchData(List<LocalFileModelDb> list) {
        String text;
        // A null or empty list shows the no-data text with the current keyword. Any other list
        // shows its size, so 3 results show 3.
        if (ObjectUtils.isEmpty(list)) {
            text = String.format(getResources().getString(R.string.search_no_data), mKeywords);
        } else {
            text = String.format(getResources().getString(R.string.search_result), list.size());
        }
        searchResultTv.setText(text);
        mAdapter.setNewData(list);
    }

    @Override
    public int getType() {
        // The type value 1 marks this as the local file search, as opposed to 0 for the history
        // search.
        return 1;
    }
}
