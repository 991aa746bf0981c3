/*
 * Binds the title of each common question in Chinese or English, according to the app language.
 * The caller supplies the row layout, which must contain question_title_tv; the search screen
 * passes item_question_style_2.
 */
package com.ralrizo.ppm.pay.ui.adapter;

import android.text.TextUtils;

import com.blankj.utilcode.util.LanguageUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.pay.model.QuestionModel;

import java.util.Locale;

/**
 * describe: 常见问题列表
 */

public class QuestionAdapter extends BaseQuickAdapter<QuestionModel, BaseViewHolder> {
    public QuestionAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, QuestionModel item) {
        //手机支持中英文切换
        if (TextUtils.equals(Locale.CHINESE.getLanguage(), LanguageUtils.getAppContextLanguage().getLanguage())) {
            // Only the language code "zh" selects the Chinese title; every other language,
            // whatever the region, shows the English one.
            helper.setText(R.id.question_title_tv, item.getExplainTitle());
        } else {
            helper.setText(R.id.question_title_tv, item.getExplainTitleEn());
        }
    }
}
