/*
 * Bottom dialog that shows a price and lets the user pick one of two payment options, reported as
 * an int through PayModelListener. The radio group's listener keeps mSelectType in step with the
 * checked button. initData writes the price into the price label and the confirm button, and the
 * confirm button passes the current code to the listener and closes the dialog. onResume sizes the
 * window to the screen width less 30 dp.
 */
package com.ralrizo.ppm.pay.ui.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.ralrizo.base.baseproject.ui.widget.BaseDialog;
import com.ralrizo.ppm.R;

public class PayModeSelectDialog extends BaseDialog {
    /**
     * Price text as given by the caller; it is only displayed, never parsed.
     */
    private String mPrice;
    private PayModelListener mPayModelListener;

    private TextView priceTv;
    private RadioGroup paySelectRg;
    private Button confirmBtn;

    /**
     * Selected option code: 1 for the alipay_rb button, 2 for the wx_rb button. It starts at 1, so
     * confirming without changing the selection reports 1.
     */
    private int mSelectType = 1;

    public PayModeSelectDialog(String price, PayModelListener payModelListener) {
        mPrice = price;
        mPayModelListener = payModelListener;
    }

    @Override
    public int getLayoutResID() {
        return R.layout.dialog_pay_mode_select;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mRootView.findViewById(R.id.close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        priceTv = mRootView.findViewById(R.id.price_tv);

        paySelectRg = mRootView.findViewById(R.id.pay_select_rg);
        paySelectRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // A checked id that matches neither button leaves the previous code unchanged.
                if (i == R.id.alipay_rb) {
                    mSelectType = 1;

                } else if (i == R.id.wx_rb) {
                    mSelectType = 2;

                }
            }
        });
        confirmBtn = mRootView.findViewById(R.id.confirm_btn);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Listener first, then dismiss, so the choice is delivered before the dialog
                // closes.
                if (mSelectType > 0) {
                    mPayModelListener.onPayModelSelect(mSelectType);
                    dismiss();
                }

            }
        });
    }

    @Override
    public void initData() {
        // Uses views found in initView, so initView must run first. A price of "19.9" gives
        // "￥19.9" in the label and the confirm_pay text followed by 19.9 on the button.
        priceTv.setText("￥" + mPrice);
        confirmBtn.setText(getResources().getString(R.string.confirm_pay) + mPrice);
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ScreenUtils.getScreenWidth() - SizeUtils.dp2px(30), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void initVariables(Bundle savedInstanceState) {

    }

    public interface PayModelListener {
        void onPayModelSelect(int modelType);
    }
}
