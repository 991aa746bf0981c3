/*
 * Lets the user fill in and submit an invoice request for one or more order records picked on an
 * earlier screen. start packs the records and their total into the intent, initVariables reads
 * them back under the same keys, and initData shows the first order number and the total. Two
 * lazily built single-choice popups set the header type and invoice type, and the header type also
 * shows or hides the invoice-type and taxpayer rows. The submit button copies the fields into a
 * new ParamInvoiceSave and passes it to the presenter. onSaveInvoiceSuccess returns RESULT_OK to
 * the caller and closes the screen.
 */
package com.ralrizo.ppm.pay.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.NumberUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.ralrizo.base.baseproject.ui.activity.BaseMVPActivity;
import com.ralrizo.base.baseproject.ui.widget.select.CustomSelectModel;
import com.ralrizo.base.baseproject.ui.widget.select.ISelectListener;
import com.ralrizo.base.baseproject.ui.widget.select.ISelectModel;
import com.ralrizo.base.baseproject.ui.widget.select.SingleSelectPop;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.pay.model.NoInvoiceModel;
import com.ralrizo.ppm.pay.model.ParamInvoiceSave;
import com.ralrizo.ppm.pay.mvp.InvoiceInputP;
import com.ralrizo.ppm.pay.mvp.InvoiceInputV;
import com.jaeger.library.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import razerdp.basepopup.BasePopupWindow;

public class InvoiceInputActivity extends BaseMVPActivity<InvoiceInputP> implements InvoiceInputV, View.OnClickListener {

    /**
     * Records passed in through start; submit sends the fkOrderId of each one.
     */
    private ArrayList<NoInvoiceModel> mNoInvoiceModels;
    /**
     * Total passed in by the caller; it is shown and sent as the invoice amount as given, not
     * summed from the records here.
     */
    private float mTotalPrice;

    private TextView recordNoTv;
    private TextView allPriceTv;
    private TextView payableTypeTv;
    private EditText invoicePayableEt;//发票抬头
    private LinearLayout invoiceTypeLayout;
    private TextView invoiceTypeTv;
    private LinearLayout taxpayerLayout;
    private EditText taxpayerNoEt;
    private EditText emailEt;

    private SingleSelectPop<ISelectModel> mPayableTypePop;
    private SingleSelectPop<ISelectModel> mInvoiceTypePop;

    /**
     * Starts at 1 (personal) until the header-type popup is used. The invoice type starts at -1,
     * so it is sent as "-1" unless the user picks one.
     */
    private int mPayableType = 1;
    private int mInvoiceType = -1;

    private ParamInvoiceSave mSaveParam;

    /**
     * The result code 1001 goes through the fragment, so the fragment's onActivityResult receives
     * the RESULT_OK set in onSaveInvoiceSuccess.
     */
    public static void start(Fragment context, ArrayList<NoInvoiceModel> noInvoiceModelList, float totalPrice) {
        Intent intent = new Intent(context.getContext(), InvoiceInputActivity.class);
        intent.putExtra("extra_select_records", noInvoiceModelList);
        intent.putExtra("extra_total_price", totalPrice);
        context.startActivityForResult(intent, 1001);
    }

    @Override
    public void setStatusBar() {
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.bg_page_gray), 0);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        mTitleBar.setBackgroundColor(getResources().getColor(R.color.bg_page_gray));
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_invoice_input;
    }

    @Override
    public void initVariables(Bundle savedInstanceState) {
        // Reads the same keys that start writes as intent extras.
        mNoInvoiceModels = (ArrayList<NoInvoiceModel>) savedInstanceState.getSerializable("extra_select_records");
        mTotalPrice = savedInstanceState.getFloat("extra_total_price");
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mTitleBar.setTitle(R.string.invoice);
        recordNoTv = findViewById(R.id.record_no_tv);
        allPriceTv = findViewById(R.id.all_price_tv);

        payableTypeTv = findViewById(R.id.payable_type_tv);
        payableTypeTv.setOnClickListener(this);

        invoiceTypeTv = findViewById(R.id.invoice_type_tv);
        invoiceTypeTv.setOnClickListener(this);

        invoicePayableEt = findViewById(R.id.invoice_payable_et);
        InputFilter filter1 = new InputFilter() {
            Pattern pattern = Pattern.compile("[a-zA-Z|0-9|\u4e00-\u9fa5|\\- !'():,\ufe62\ufe63\u00d7\u00f7\u00b1/=\u224c\u223d\u2266\u2267\u2252\ufe64\ufe65\u2248\u2261\u2260=\u2264\u2265<>\u226e\u226f\u2237\u2236\u222b\u222e\u221d\u221e\u2227\u2228\u2211\u220f\u222a\u2229\u2208\u2235\u2234\u22a5\u2225\u2220\u2312\u2299\u221a\u221f\u22bf\u33d2\u33d1%\u2030\u215f\u00bd\u2153\u2155\u2159\u215b\u2154\u2156\u215a\u215c\u00be\u2157\u215d\u215e\u2158\u2242\u2243\u2244\u2245\u2246\u2247\u2248\u2249\u224a\u224b\u224c\u224d\u224e\u224f\u2250\u2251\u2252\u2253\u2254\u2255\u2256\u2257\u2258\u2259\u225a\u225b\u225c\u225d\u225e\u225f\u2260\u2261\u2262\u2263\u2264\u2265\u2266\u2267\u2268\u2269\u22b0\u22b1\u22db\u22da\u222b\u222c\u222d\u222e\u222f\u2230\u2231\u2232\u2233%\u2105\u2030\u2031\u00f8\u00d8\u03c0\u3002\uff0c\u3001\uff07\uff1a\u2236\uff1b?\u2018\u2019\u201c\u201d\u301d\u301e\u02c6\u02c7\ufe55\ufe30\ufe54\ufe56\ufe51\u2022\u00a8\u2026.\u00b8;\uff01\u00b4\uff1f\uff01\uff5e\u2014\u02c9\uff5c\u2016\uff02\u3003\uff40@\ufe6b\u00a1\u00bf\ufe4f\ufe4b\ufe4c\ufe34\u3005\ufe5f#\ufe69$\ufe60&\ufe6a%*\ufe61\ufe62\ufe66\ufe64\u2010\uffe3\u00af\u2015\ufe68\u02c6\u02dc\ufe4d\ufe4e+=<\uff3f_-\\\u02c7~\ufe49\ufe4a\uff08\uff09\u3008\u3009\u2039\u203a\ufe5b\ufe5c\u300e\u300f\u3016\u3017\uff3b\uff3d\u300a\u300b\u3014\u3015{}\u300c\u300d\u3010\u3011\ufe35\ufe37\ufe3f\ufe39\ufe3d_\ufe41\ufe43\ufe3b\ufe36\ufe38\ufe40\ufe3a\ufe3e\u02c9\ufe42\ufe44\ufe3c\u275d\u275e\u00b0\u2032\u2033\uff04\uffe5\u3012\uffe0\uffe1\uff05\uff20\u2103\u2109\ufe69\ufe6a\u2030\ufe6b\u33a1\u33d5\u339c\u339d\u339e\u33cem\u00b3\u338e\u338f\u33c4\u00ba\u25cb\u00a4%$\u00ba\u00b9\u00b2\u00b3\u20ac\u00a3\u04b0\u20b4$\u20b0\u00a2\u20a4\u00a5\u20b3\u20b2\u20aa\u20b5\u5143\u20a3\u20b1\u0e3f\u00a4\u20a1\u20ae\u20ad\u20a9\u0783\u5186\u20a2\u20a5\u20ab\u20a6z\u0142\ufdfc\u20a0\u20a7\u20af\u20a8K\u010d\u0930\u20b9\u0192\u20b8\uffe0]+");
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // The character class contains a space, so a typed space has to be refused here,
                // before the pattern is tried.
                if (source.equals(" ")) return ""; // 不能输入 空格
                // The whole source string must match, so a paste holding one disallowed character
                // is dropped entirely. A deletion arrives as an empty source, fails the '+', and
                // returns "", which still deletes.
                Matcher matcher = pattern.matcher(source.toString());
                if (!matcher.matches()) {
                    return ""; // 正则表达式不匹配时返回 "" 拒绝本次输入
                }
                return null; // 正则表达式匹配时返回 null 接受本次输入
            }
        };
        invoicePayableEt.setFilters(new InputFilter[]{filter1});

        taxpayerNoEt = findViewById(R.id.taxpayer_no_et);
        InputFilter filter2 = new InputFilter() {
            // Matches exactly one character: an uppercase letter, a digit or '|'. Lowercase
            // letters and multi-character pastes are refused rather than converted.
            Pattern pattern = Pattern.compile("[A-Z|0-9|]");
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (source.equals(" ")) return ""; // 不能输入 空格
                // dest is the text before the edit, so once it holds 20 characters every insert is
                // refused. For example, at 19 one more character is accepted and gives 20.
                // Deletions still work because their empty replacement equals the "" returned.
                if (dest.length() >= 20) return ""; // 设置最大长度
                Matcher matcher = pattern.matcher(source.toString());
                if (!matcher.matches()) {
                    return ""; // 正则表达式不匹配时返回 "" 拒绝本次输入
                }
                return null; // 正则表达式匹配时返回 null 接受本次输入
            }
        };
        taxpayerNoEt.setFilters(new InputFilter[]{filter2});
        emailEt = findViewById(R.id.email_et);
        invoiceTypeLayout = findViewById(R.id.invoice_type_layout);
        taxpayerLayout = findViewById(R.id.taxpayer_no_layout);
        findViewById(R.id.submit_btn).setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Needs at least one record, because both branches read index 0.
        if (mNoInvoiceModels.size() == 1) {
            recordNoTv.setText(mNoInvoiceModels.get(0).getOrderModels().getOrderNo());//订单编号
        } else {
            recordNoTv.setText(mNoInvoiceModels.get(0).getOrderModels().getOrderNo() + "...");//订单编号
        }
        // Shows the total rounded to two decimal places.
        allPriceTv.setText(NumberUtils.format(mTotalPrice, 2, true));//所选总额
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.payable_type_tv) {//开票对象
            selectPayableType();
        } else if (id == R.id.invoice_type_tv) {//发票种类
            selectInvoiceType();
        } else if (id == R.id.submit_btn) {
            // A fresh parameter object is built on each tap and nothing is validated here.
            // Taxpayer number and title are read even while their rows are hidden for a personal
            // header.
            mSaveParam = new ParamInvoiceSave();
            // Both codes are sent as strings, e.g. header 0 becomes "0" and an unchosen invoice
            // type becomes "-1".
            mSaveParam.setHeaderType(mPayableType + "");//开票对象：0|单位，1|个人
            mSaveParam.setInvoiceType(mInvoiceType + "");//发票种类：0|增票，1|专票

            mSaveParam.setInvoiceTitle(invoicePayableEt.getText().toString());//发票抬头
            mSaveParam.setPayerIndentityNumber(taxpayerNoEt.getText().toString());//纳税人识别码
            mSaveParam.setReceiveEmail(emailEt.getText().toString());//电子邮箱
            mSaveParam.setInvoiceAmount(mTotalPrice);//可开票总额
            // IDs keep the order of mNoInvoiceModels.
            mSaveParam.setFkOrderIds(new ArrayList<>());
            for (NoInvoiceModel noInvoiceModel : mNoInvoiceModels) {
                mSaveParam.getFkOrderIds().add(noInvoiceModel.getFkOrderId());//订单ID集合
            }
            mPresenter.invoiceSave(mSaveParam);
        }

    }

    /**
     * 选择开票对象
     */
    private void selectPayableType() {
        // Built once and then reused, so later taps just show the same popup again.
        if (mPayableTypePop == null) {
            List<ISelectModel> gradeList = new ArrayList<>();
            gradeList.add(new CustomSelectModel(getString(R.string.payable_type_company), false));
            gradeList.add(new CustomSelectModel(getString(R.string.payable_type_personal), false));
            mPayableTypePop = new SingleSelectPop<>(this, gradeList, new ISelectListener<ISelectModel>() {
                @Override
                public void onItemClick(int position, ISelectModel item) {
                    payableTypeTv.setText(item.getDisplayName());
                    // Positions follow the list order above: 0 is company and 1 is personal. Only
                    // the company header shows the invoice-type and taxpayer rows.
                    mPayableType = position;// 0|单位，1|个人
                    if (mPayableType == 0) {
                        invoiceTypeLayout.setVisibility(View.VISIBLE);
                        taxpayerLayout.setVisibility(View.VISIBLE);
                    } else {
                        invoiceTypeLayout.setVisibility(View.GONE);
                        taxpayerLayout.setVisibility(View.GONE);
                    }
                }
            });
            // Flips the arrow back down whenever the popup closes, matching the up arrow set just
            // before it is shown.
            mPayableTypePop.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    payableTypeTv.setCompoundDrawablesWithIntrinsicBounds(null, null, ResourceUtils.getDrawable(R.drawable.ic_arrow_down), null);
                }
            });
        }

        payableTypeTv.setCompoundDrawablesWithIntrinsicBounds(null, null, ResourceUtils.getDrawable(R.drawable.ic_arrow_up), null);
        mPayableTypePop.showPopupWindow(payableTypeTv);
    }

    /**
     * 发票种类
     */
    private void selectInvoiceType() {
        if (mInvoiceTypePop == null) {
            List<ISelectModel> gradeList = new ArrayList<>();
            gradeList.add(new CustomSelectModel(getString(R.string.invoice_type_increment_normal), false));
            gradeList.add(new CustomSelectModel(getString(R.string.invoice_type_increment_special), false));
            mInvoiceTypePop = new SingleSelectPop<>(this, gradeList, new ISelectListener<ISelectModel>() {
                @Override
                public void onItemClick(int position, ISelectModel item) {
                    invoiceTypeTv.setText(item.getDisplayName());
                    // Position follows the list order: 0 is the normal increment option and 1 is
                    // the special one.
                    mInvoiceType = position;//0|增票，1|专票
                }
            });
            mInvoiceTypePop.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    invoiceTypeTv.setCompoundDrawablesWithIntrinsicBounds(null, null, ResourceUtils.getDrawable(R.drawable.ic_arrow_down), null);
                }
            });
        }

        invoiceTypeTv.setCompoundDrawablesWithIntrinsicBounds(null, null, ResourceUtils.getDrawable(R.drawable.ic_arrow_up), null);
        mInvoiceTypePop.showPopupWindow(invoiceTypeTv);
    }

    @Override
    public void onSaveInvoiceSuccess() {
        // RESULT_OK goes to the fragment that called start with request code 1001.
        setResult(RESULT_OK);
        finish();
    }
}
