/*
 * Searches common questions by keyword and lists the matches. searchData passes the keywords to
 * the base class and then to the presenter. Results come back through onGetDataSuccess, which
 * either jumps straight to the detail screen or shows a result message and fills the list. Tapping
 * a list entry asks the presenter for that question by its id.
 */
package com.ralrizo.ppm.pay.ui.activity;

import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.util.ObjectUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrizo.base.baseproject.ui.activity.BaseSearchActivity;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.pay.model.QuestionModel;
import com.ralrizo.ppm.pay.mvp.QuestionP;
import com.ralrizo.ppm.pay.mvp.QuestionV;
import com.ralrizo.ppm.pay.ui.adapter.QuestionAdapter;

import java.util.List;

/**
 * describe: 常见问题搜索界面
 */
public class QuestionSearchActivity extends BaseSearchActivity<QuestionP> implements QuestionV {

    private QuestionAdapter mAdapter;

    @Override
    protected void searchData(String keywords) {
        // The base class handles the keywords first, and the presenter query follows.
        super.searchData(keywords);
        mPresenter.searchQuestion(keywords);
    }

    @Override
    protected BaseQuickAdapter initAdapter() {
        mAdapter = new QuestionAdapter(R.layout.item_question_style_2);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                QuestionModel questionModel = mAdapter.getItem(position);
                // Queries by the tapped question's id, with the string "id" as the second
                // argument.
                mPresenter.queryQuestionList(questionModel.getId(),"id");
            }
        });
        return mAdapter;
    }

    @Override
    public void onGetDataSuccess(boolean isRefresh, int pagerNum, List<QuestionModel> questionModels) {
        //首条结果带有内容时直接进入详情
        if (!ObjectUtils.isEmpty(questionModels) && !TextUtils.isEmpty(questionModels.get(0).getExplainContent())) {
            // A first result with non-empty content opens the detail screen and returns early,
            // leaving the result text and the list untouched; a null or empty list never reaches
            // this branch.
            QuestionDetailActivity.start(this, questionModels.get(0));
            return;
        }
        String searchResult;
        // Null or empty results show the no-data message with the searched keywords; otherwise the
        // count is shown, so 4 matches give the search_result text formatted with 4.
        if (ObjectUtils.isEmpty(questionModels)) {
            searchResult = String.format(getResources().getString(R.string.search_no_data), mKeywords);
        } else {
            searchResult = String.format(getResources().getString(R.string.search_result), questionModels.size());
        }
        searchResultTv.setText(searchResult);
        mAdapter.setNewData(questionModels);
    }

    @Override
    public void onGetDataFailed(boolean isRefresh) {
    }

    @Override
    public int getType() {
        return 10;
    }
}
