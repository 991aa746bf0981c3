/*
 * Lists the questions under one node of a question tree and opens QuestionDetailActivity for a
 * tapped question. The node arrives through the constructor, is kept as JSON in the arguments and
 * is decoded again in initVariables. onRefreshData uses the node's id to ask the presenter for its
 * children. Everything loads in one query, since isNeedLoadMore returns false.
 */
package com.ralrizo.ppm.pay.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.blankj.utilcode.util.GsonUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.common.ui.fragment.BaseDataListFragment;
import com.ralrizo.ppm.pay.model.QuestionModel;
import com.ralrizo.ppm.pay.model.QuestionTreeModel;
import com.ralrizo.ppm.pay.mvp.QuestionP;
import com.ralrizo.ppm.pay.mvp.QuestionV;
import com.ralrizo.ppm.pay.ui.activity.QuestionDetailActivity;
import com.ralrizo.ppm.pay.ui.adapter.QuestionAdapter;

public class QuestionFragment extends BaseDataListFragment<QuestionModel, QuestionV, QuestionP> implements QuestionV {

    private QuestionTreeModel mQuestionTreeModel;

    /**
     * This empty constructor lets the system recreate the fragment. In that case the tree model
     * comes only from the arguments.
     */
    public QuestionFragment() {
    }

    /**
     * The tree model is kept for onRefreshData() and must not be null by then. It also travels in
     * the arguments, so a fragment that the system recreates gets it back in initVariables.
     */
    public QuestionFragment(QuestionTreeModel questionTreeModel) {
        mQuestionTreeModel = questionTreeModel;
        Bundle args = new Bundle();
        args.putString("extra_question_tree", GsonUtils.toJson(questionTreeModel));
        setArguments(args);
    }

    @Override
    public void initVariables(Bundle arguments) {
        super.initVariables(arguments);
        // Decoding runs after super, and the result replaces whatever object the constructor
        // stored with the arguments' copy.
        mQuestionTreeModel = GsonUtils.fromJson(arguments.getString("extra_question_tree"), QuestionTreeModel.class);
    }

    @Override
    public boolean isNeedLoadMore() {
        return false;
    }

    @Override
    public BaseQuickAdapter<QuestionModel, BaseViewHolder> getAdapter() {
        mAdapter = new QuestionAdapter(R.layout.item_question_style_2);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                QuestionDetailActivity.start(getContext(), mAdapter.getItem(position));
            }
        });
        return mAdapter;
    }

    @Override
    public void onRefreshData() {
        super.onRefreshData();
        // Queries by the node id, with "fkParentId" as the second argument. mQuestionTreeModel
        // must already be set by initVariables or the constructor.
        mPresenter.queryQuestionList(mQuestionTreeModel.getId(), "fkParentId");
    }
}
