/*
 * Shows the title and body of one common question. start() puts the model into the intent as an
 * extra, initVariables reads it back from the bundle it receives under the same key, and initData
 * fills the two text views, so initData relies on initVariables and initView having run first.
 */
package com.ralrizo.ppm.pay.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ralrizo.base.baseproject.ui.activity.BaseTitleActivity;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.pay.model.QuestionModel;
import com.jaeger.library.StatusBarUtil;

/**
 * describe: 常见问题详情
 */
public class QuestionDetailActivity extends BaseTitleActivity {

    private TextView questionTitleTv;
    private TextView questionContentTv;
    private QuestionModel mQuestionModel;

    /**
     * The model goes in as a Serializable extra, and its key must match the one initVariables
     * reads.
     */
    public static void start(Context context, QuestionModel model) {
        Intent intent = new Intent(context, QuestionDetailActivity.class);
        intent.putExtra("extra_question_model", model);
        context.startActivity(intent);
    }

    @Override
    public void setStatusBar() {
        // Paints the status bar the page gray and requests dark status bar icons so they stay
        // visible on the light background; the title bar gets the same gray so the top of the
        // screen is one colour.
        StatusBarUtil.setColor(this, ContextCompat.getColor(this,R.color.bg_page_gray),0);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        mTitleBar.setBackgroundColor(getResources().getColor(R.color.bg_page_gray));
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_question_detail;
    }

    @Override
    public void initVariables(Bundle savedInstanceState) {
        mQuestionModel = (QuestionModel) savedInstanceState.getSerializable("extra_question_model");
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mTitleBar.setTitle(R.string.question_detail);
        questionTitleTv = findViewById(R.id.question_title_tv);
        questionContentTv = findViewById(R.id.question_content_tv);
    }

    @Override
    public void initData() {
        // A null model from initVariables would fail here, because the text is read without a
        // check.
        questionTitleTv.setText(mQuestionModel.getExplainTitle());
        questionContentTv.setText(mQuestionModel.getExplainContent());
    }
}
