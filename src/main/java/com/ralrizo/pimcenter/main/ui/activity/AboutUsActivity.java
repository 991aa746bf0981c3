/*
 * Presents legal and company entries that each open a titled page in X5WebActivity, over a gray
 * title bar and status bar with dark icons. bindView routes clicks from five views to
 * onViewClicked. onViewClicked picks the page from the view id. For the agreement, privacy and
 * property entries it also checks the stored language setting.
 */
package com.ralrizo.pimcenter.main.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ColorUtils;
import com.ralrizo.base.baseproject.constants.SharedPrefUtils;
import com.ralrizo.base.baseproject.ui.activity.BaseMVPActivity;
import com.ralrizo.base.baseproject.ui.activity.X5WebActivity;
import com.ralrizo.pimcenter.R;
import com.jaeger.library.StatusBarUtil;

public class AboutUsActivity extends BaseMVPActivity {


    @Override
    public void initVariables(Bundle savedInstanceState) {

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        bindView();


        mTitleBar.setLeftText(R.string.about_us);

    }

    /**
     * Replaces the base status bar styling so that the title bar and the status bar share the
     * page's gray background color.
     */
    @Override
    public void setStatusBar() {
        mTitleBar.setBackgroundColor(ColorUtils.getColor(R.color.bg_page_gray));
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.bg_page_gray), 0);
        //设置状态栏黑色字体
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }


    @Override
    public void initData() {

    }



    @Override
    public int getLayoutResID() {
        return R.layout.activity_about_us;
    }




    /**
     * All five views share one handler, so what a tap does is decided only by the switch in
     * onViewClicked.
     */
    private void bindView() {
        findViewById(R.id.about_user_right_tv).setOnClickListener(this::onViewClicked);
        findViewById(R.id.about_privaty_tv).setOnClickListener(this::onViewClicked);
        findViewById(R.id.knowledge_property_tv).setOnClickListener(this::onViewClicked);
        findViewById(R.id.about_company_tv).setOnClickListener(this::onViewClicked);
        findViewById(R.id.icp_info_tv).setOnClickListener(this::onViewClicked);
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.about_user_right_tv:
                // Only the exact value "zh" selects the Chinese page; any other language value
                // falls to the English page.
                if (TextUtils.equals(SharedPrefUtils.getLanguage(), "zh")) {
                    X5WebActivity.start(this, getResources().getString(R.string.user_agreement), "http://dl.vendor.example/static/app/user-agreement.html");
                } else {
                    X5WebActivity.start(this, getResources().getString(R.string.user_agreement), "http://dl.vendor.example/static/app-en/user-agreement-en.html");
                }
                break;
            case R.id.about_privaty_tv:
                // Same language rule as the agreement entry: "zh" gets the Chinese privacy page,
                // everything else the English one.
                if (TextUtils.equals(SharedPrefUtils.getLanguage(), "zh")) {
                    X5WebActivity.start(this, getResources().getString(R.string.privacy_policy), "http://dl.vendor.example/static/app/privacy-clause.html");
                } else {
                    X5WebActivity.start(this, getResources().getString(R.string.privacy_policy), "http://dl.vendor.example/static/app-en/privacy-clause-en.html");
                }
                break;
            case R.id.knowledge_property_tv:
                // Same language rule again, applied to the property page.
                if (TextUtils.equals(SharedPrefUtils.getLanguage(), "zh")) {
                    X5WebActivity.start(this, getResources().getString(R.string.knowledge_property), "http://dl.vendor.example/static/app/property.html");
                } else {
                    X5WebActivity.start(this, getResources().getString(R.string.knowledge_property), "http://dl.vendor.example/static/app-en/property-en.html");
                }
                break;
            // The company entry ignores the language setting and opens the same page in every
            // language.
            case R.id.about_company_tv:
                X5WebActivity.start(this, getResources().getString(R.string.about_company), "https://www.vendor.example/");
                break;
            // Any other id, including the ICP info view bound in bindView, reaches this branch and
            // nothing is opened.
            default:
                break;
        }
    }

}
