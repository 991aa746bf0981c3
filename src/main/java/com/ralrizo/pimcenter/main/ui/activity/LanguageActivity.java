/*
 * Preselects the language radio button from the app's current language and switches language when
 * the selection changes. A "zh" language code checks the Chinese button, and any other code checks
 * English.
 */
package com.ralrizo.pimcenter.main.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RadioGroup;

import com.blankj.utilcode.util.LanguageUtils;
import com.ralrizo.base.baseproject.ui.activity.BaseTitleActivity;
import com.ralrizo.base.baseproject.utils.DmsUtils;
import com.ralrizo.pimcenter.R;

/**
 * 语言选择
 */

public class LanguageActivity extends BaseTitleActivity {
    private RadioGroup languageRb;

    @Override
    public int getLayoutResID() {
        return R.layout.activity_language;
    }

    @Override
    public void initVariables(Bundle savedInstanceState) {
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mTitleBar.setTitle(R.string.language_choice);
        languageRb = (RadioGroup) findViewById(R.id.language_rb);
        // Compares only the language code, so any "zh" locale counts as Chinese whatever its
        // region.
        if (TextUtils.equals(LanguageUtils.getAppContextLanguage().getLanguage(),"zh")){
            languageRb.check(R.id.zh_rb);
        }else{
            languageRb.check(R.id.english_rb);
        }
        // The listener is attached after the initial check() so that the preselection does not
        // trigger a switch. changeLanguage is called with no argument; checkedId is not passed on.
        languageRb.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                DmsUtils.changeLanguage();
            }
        });
    }

    @Override
    public void initData() {

    }

}
