/*
 * Searches the history table by file name and shows at most ten matches, newest first. A tap on a
 * row opens that file in EZActivity if it still exists on disk. searchData skips empty keywords
 * and otherwise calls searchHistory, which queries the dao session directly on the calling thread,
 * then fills both the result label and the adapter. mAdapter is set only in initAdapter, so
 * searchHistory relies on that having run first.
 */
package com.ralrizo.ppm.ezwalker.ui.activity;

import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrizo.base.baseproject.BaseApplication;
import com.ralrizo.base.baseproject.ui.activity.BaseSearchActivity;
import com.ralrizo.base.dbDao.HistoryFileModelDbDao;
import com.ralrizo.base.dbmodel.ppm.HistoryFileModelDb;
import com.ralrizo.ezwalker.EZActivity;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.ezwalker.ui.adapter.HistoryFileAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史文件搜索
 */
public class SearchHistoryActivity extends BaseSearchActivity {
    private HistoryFileAdapter mAdapter;

    @Override
    public void searchData(String keyword) {
        super.searchData(keyword);
        // A null or empty keyword returns after the base call and leaves the previous results and
        // label as they were.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        searchHistory(keyword);
    }

    @Override
    protected BaseQuickAdapter initAdapter() {
        mAdapter = new HistoryFileAdapter();
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                HistoryFileModelDb historyFileModel = mAdapter.getItem(position);
                // A missing file is simply ignored here; its history record stays in the table.
                if (FileUtils.isFileExists(historyFileModel.getFilePath())) {// 查看本地文件是否存在
                    ArrayList<String> list = new ArrayList<>();
                    list.add(historyFileModel.getFilePath());
                    EZActivity.start(list, true);
                }
            }
        });
        return mAdapter;
    }

    private void searchHistory(String keywords) { // 查询本地历史文件
        // The keyword is wrapped as a LIKE pattern, so "abc" matches any name containing abc, and
        // % or _ typed by the user act as wildcards.
        List<HistoryFileModelDb> data = BaseApplication.getDaoSession().getHistoryFileModelDbDao().queryBuilder().where(HistoryFileModelDbDao.Properties.FileName.like("%" + keywords + "%")).orderDesc(HistoryFileModelDbDao.Properties.CreateTime).build().list();
        // The query is ordered by CreateTime descending, so the first ten rows are the ten newest.
        // For example, 14 matches show 10 rows, and the label reports 10, not 14.
        if (data.size() > 10) {
            data = data.subList(0, 10);
        }
        String text;
        if (ObjectUtils.isEmpty(data)) {
            // The no-data text is formatted with the mKeywords field from the base class, not with
            // the keywords parameter.
            text = String.format(getResources().getString(R.string.search_no_data), mKeywords);
        } else {
            text = String.format(getResources().getString(R.string.search_result), data.size());
        }
        searchResultTv.setText(text);
        mAdapter.setNewData(data);
    }

    @Override
    public int getType() {
        // The type value 0 tells this history search apart from the local file search, which
        // returns 1.
        return 0;
    }
}
