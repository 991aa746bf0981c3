/*
 * Shows the invoice record list by adding an InvoiceRecordFragment into root_layout of the shared
 * fragment page layout, under a titled bar with a gray status bar.
 */
package com.ralrizo.ppm.pay.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.FragmentUtils;
import com.ralrizo.base.baseproject.ui.activity.BaseTitleActivity;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.pay.ui.fragment.InvoiceRecordFragment;
import com.jaeger.library.StatusBarUtil;

/**
 * 开票记录
 */
public class InvoiceRecordActivity extends BaseTitleActivity {

    @Override
    public void setStatusBar() {
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.bg_page_gray), 0);
        // The light-status-bar flag draws dark status icons, so they stay visible on the light
        // gray background set above.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        mTitleBar.setBackgroundColor(getResources().getColor(R.color.bg_page_gray));
    }

    @Override
    public void initVariables(Bundle savedInstanceState) {

    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_fragment_page;
    }

    @Override
    public void initView(final Bundle savedInstanceState) {
        mTitleBar.setTitle(R.string.invoice_record);

        Fragment fragment = new InvoiceRecordFragment();
        // Adds a new fragment each time initView runs.
        FragmentUtils.add(getSupportFragmentManager(), fragment, R.id.root_layout);
    }

    @Override
    public void initData() {

    }


}
