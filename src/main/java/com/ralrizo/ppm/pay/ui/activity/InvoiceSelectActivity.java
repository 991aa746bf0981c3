/*
 * Entry screen for invoicing. It adds a NoNoInvoiceFragment into root_layout of the shared
 * fragment page layout, and a title-bar icon action opens InvoiceRecordActivity.
 */
package com.ralrizo.ppm.pay.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.FragmentUtils;
import com.ralrizo.base.baseproject.ui.activity.BaseTitleActivity;
import com.ralrizo.base.baseproject.ui.widget.TitleBar;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.pay.ui.fragment.NoNoInvoiceFragment;
import com.jaeger.library.StatusBarUtil;

/**
 * 发票选择
 */
public class InvoiceSelectActivity extends BaseTitleActivity {

    @Override
    public void setStatusBar() {
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.bg_page_gray), 0);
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
        mTitleBar.setTitle(R.string.invoice);

        // The image action sits on the title bar and opens the record list on each tap.
        mTitleBar.addAction(new TitleBar.ImageAction(R.drawable.ic_invoice_record) {
            @Override
            public void performAction(View view) {
                // Starts the record screen from the utility's current top activity rather than
                // passing this one.
                ActivityUtils.startActivity(InvoiceRecordActivity.class);

            }
        });

        // Adds a new fragment each time initView runs.
        Fragment fragment = new NoNoInvoiceFragment();
        FragmentUtils.add(getSupportFragmentManager(), fragment, R.id.root_layout);
    }

    @Override
    public void initData() {

    }

}
