/*
 * Shows a web page in a WebViewFragment below the title bar. start() puts the title and URL into
 * the Intent and initVariables reads them back. initView then sets the title and adds the fragment
 * to the fragment_fl container.
 */
package com.ralrizo.base.baseproject.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.blankj.utilcode.util.FragmentUtils;
import com.ralrizo.base.baseproject.R;
import com.ralrizo.base.baseproject.ui.fragment.WebViewFragment;

public class X5WebActivity extends BaseTitleActivity {

    private String mTitle;
    private String mUrl;

    /**
     * 启动activity
     */
    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, X5WebActivity.class);
        intent.putExtra("extra_title", title);
        intent.putExtra("extra_url", url);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_file_view;
    }

    @Override
    public void initVariables(Bundle bundle) {
        mTitle = bundle.getString("extra_title");
        mUrl = bundle.getString("extra_url");
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // BaseTitleActivity creates mTitleBar before this runs, but only when a support action bar
        // exists. mTitle is null if the extra was missing.
        mTitleBar.setTitle(mTitle);
        WebViewFragment fragment = WebViewFragment.createInstance(mUrl);
        FragmentUtils.add(getSupportFragmentManager(), fragment, R.id.fragment_fl);
    }

    @Override
    public void initData() {

    }

}
