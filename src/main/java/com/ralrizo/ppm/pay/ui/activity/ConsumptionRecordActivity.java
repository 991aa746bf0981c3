/*
 * Screen with two tabs, order records and expansion records, built on the tabbed base activity,
 * which takes the tab names and fragments in matching order. The status bar, title bar and tab
 * strip are all painted the same gray page color. A title-bar invoice icon shows a tips dialog,
 * and invoice selection opens only when that dialog is confirmed.
 */
package com.ralrizo.ppm.pay.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ActivityUtils;
import com.ralrizo.base.baseproject.ui.fragment.BaseFragment;
import com.ralrizo.base.baseproject.ui.widget.TitleBar;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.common.ui.activity.BaseDataTypeActivity;
import com.ralrizo.ppm.pay.ui.dialog.InvoiceTipsDialog;
import com.ralrizo.ppm.pay.ui.fragment.ExpansionRecordFragment;
import com.ralrizo.ppm.pay.ui.fragment.OrderRecordFragment;
import com.jaeger.library.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class ConsumptionRecordActivity extends BaseDataTypeActivity {

    @Override
    public void setStatusBar() {
        // The status bar is colored gray with alpha 0, so no translucent overlay is added. Dark
        // status-bar icons are then requested so they stay visible on the light background.
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.bg_page_gray),0);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        mTitleBar.setBackgroundColor(getResources().getColor(R.color.bg_page_gray));
    }

    @Override
    public void initVariables(Bundle savedInstanceState) {

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The base setup runs before the title, invoice action and tab strip color are customized.
        super.initView(savedInstanceState);
        mTitleBar.setTitle(R.string.consumption_records);
        mTitleBar.addAction(new TitleBar.ImageAction(R.drawable.ic_invoice) {
            @Override
            public void performAction(View view) {
                //开具发票
                new InvoiceTipsDialog(new InvoiceTipsDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Invoice selection starts only from the dialog's confirm callback;
                        // leaving the dialog any other way starts nothing here.
                        ActivityUtils.startActivity(InvoiceSelectActivity.class);
                    }
                }).show(getSupportFragmentManager(),"invoice_tips");
            }
        });
        tabLayout.setBackgroundColor(getResources().getColor(R.color.bg_page_gray));
    }

    @Override
    public String[] getTabNames() {
        // The tab order must match the fragment order in getFragmentsList: index 0 is orders and
        // index 1 is expansions.
        return new String[]{getString(R.string.order_records),getString(R.string.expansion_records)};
    }

    @Override
    public List<BaseFragment> getFragmentsList() {
        // A new fragment instance is created for each tab every time this method is called.
        List<BaseFragment> fragments = new ArrayList<>();
        fragments.add(new OrderRecordFragment());
        fragments.add(new ExpansionRecordFragment());
        return fragments;
    }
}
