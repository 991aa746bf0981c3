/*
 * Shows one invoice record read-only. start puts the InvoiceRecordModel into the intent, and
 * initVariables reads it back under the same key. initData then maps the record's string codes
 * onto status text, header type, invoice type and row visibility. The model must be present,
 * because initData dereferences it without a check.
 */
package com.ralrizo.ppm.pay.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ObjectUtils;
import com.ralrizo.base.baseproject.ui.activity.BaseTitleActivity;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.pay.model.InvoiceRecordModel;
import com.jaeger.library.StatusBarUtil;

/**
 * 开票结果界面
 */
public class InvoiceResultActivity extends BaseTitleActivity {

    /**
     * Set only in initVariables; initData needs it non-null.
     */
    InvoiceRecordModel mInvoiceRecordModel;

    private TextView invoiceSuccessTv;//开票成功与否
    private TextView invoiceStatusTv;//开票状态
    private TextView recordNoTv;//订单编号
    private TextView allPriceTv;//金额
    private TextView payableTypeTv;//开票对象
    private LinearLayout invoiceTypeLayout;//单位时显示
    private TextView invoiceTypeTv;//发票种类
    private TextView invoicePayableEt;
    private LinearLayout taxpayerNoLayout;//单位时显示
    private TextView taxpayerNoEt;
    private TextView emailEt;

    public static void start(Context context, InvoiceRecordModel invoiceRecordModel) {
        Intent intent = new Intent(context, InvoiceResultActivity.class);
        intent.putExtra("extra_invoice_record", invoiceRecordModel);
        context.startActivity(intent);
    }

    @Override
    public void setStatusBar() {
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.bg_page_gray), 0);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        mTitleBar.setBackgroundColor(getResources().getColor(R.color.bg_page_gray));
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_invoice_result;
    }

    @Override
    public void initVariables(Bundle savedInstanceState) {
        mInvoiceRecordModel = (InvoiceRecordModel) savedInstanceState.getSerializable("extra_invoice_record");

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mTitleBar.setTitle(R.string.invoice);

        invoiceSuccessTv = findViewById(R.id.invoice_success_tv);
        invoiceStatusTv = findViewById(R.id.invoice_status_tv);
        recordNoTv = findViewById(R.id.record_no_tv);
        allPriceTv = findViewById(R.id.all_price_tv);
        payableTypeTv = findViewById(R.id.payable_type_tv);

        invoiceTypeLayout = findViewById(R.id.invoice_type_layout);
        invoiceTypeTv = findViewById(R.id.invoice_type_tv);
        invoicePayableEt = findViewById(R.id.invoice_payable_et);
        taxpayerNoLayout = findViewById(R.id.taxpayer_no_layout);
        taxpayerNoEt = findViewById(R.id.taxpayer_no_et);
        emailEt = findViewById(R.id.email_et);
    }

    @Override
    public void initData() {
        // 0 | 开票中，其他 | 已开票
        if (TextUtils.equals("0", mInvoiceRecordModel.getInvoiceStatus())) {
            invoiceSuccessTv.setVisibility(View.GONE);
            invoiceStatusTv.setText(getString(R.string.invoice_billing));//开票中
        } else {
            invoiceSuccessTv.setVisibility(View.VISIBLE);
            invoiceStatusTv.setText(getString(R.string.invoice_success));//开票成功
        }

        // A null or empty order list leaves the order-number text as the layout defines it.
        if (!ObjectUtils.isEmpty(mInvoiceRecordModel.getOrderList())) {//防止空指针
            if (mInvoiceRecordModel.getOrderList().size() == 1) { //订单编号
                // One order shows its number; several show the first number plus "...".
                recordNoTv.setText(mInvoiceRecordModel.getOrderList().get(0).getOrderNo());
            } else {
                recordNoTv.setText(mInvoiceRecordModel.getOrderList().get(0).getOrderNo() + "...");
            }
        }

        // The amount string is shown as stored, without the two-decimal formatting used on the
        // input screen.
        allPriceTv.setText(mInvoiceRecordModel.getInvoiceAmount());// 已开票总额
        // Only "0" means company; any other value, null included, falls to the personal branch.
        if (TextUtils.equals("0", mInvoiceRecordModel.getHeaderType())) {//开票对象 0|单位，1|个人
            payableTypeTv.setText(getString(R.string.payable_type_company));
            // 0|增票，1|专票
            if (TextUtils.equals("0", mInvoiceRecordModel.getInvoiceType())) {
                invoiceTypeTv.setText(getString(R.string.invoice_type_increment_normal));
            } else {
                invoiceTypeTv.setText(getString(R.string.invoice_type_increment_special));
            }

            taxpayerNoEt.setText(mInvoiceRecordModel.getPayerIndentityNumber());//纳税人识别号
        } else {// 个人
            payableTypeTv.setText(getString(R.string.payable_type_personal));
            // For a company header these rows keep their layout visibility; only the personal
            // branch hides them.
            invoiceTypeLayout.setVisibility(View.GONE);
            taxpayerNoLayout.setVisibility(View.GONE);
        }
        // Title and email are filled in for both header types.
        invoicePayableEt.setText(mInvoiceRecordModel.getInvoiceTitle());//发票抬头

        emailEt.setText(mInvoiceRecordModel.getReceiveEmail());

    }

}
