/*
 * The same web-page screen as X5WebActivity, except that it sets no title text. start() passes
 * only the URL, and initView adds a WebViewFragment for it to fragment_fl.
 */
package com.ralrizo.base.baseproject.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.blankj.utilcode.util.FragmentUtils;
import com.ralrizo.base.baseproject.R;
import com.ralrizo.base.baseproject.ui.fragment.WebViewFragment;

public class X5WebNoTitleActivity extends BaseTitleActivity {

    private String mUrl;

    /**
     * 启动activity
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, X5WebNoTitleActivity.class);
        intent.putExtra("extra_url", url);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_file_view;
    }

    @Override
    public void initVariables(Bundle bundle) {
        // Null when the extra is absent; the value goes straight to
        // WebViewFragment.createInstance.
        mUrl = bundle.getString("extra_url");
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        WebViewFragment fragment = WebViewFragment.createInstance(mUrl);
        FragmentUtils.add(getSupportFragmentManager(), fragment, R.id.fragment_fl);
    }

    @Override
    public void initData() {

    }

}
