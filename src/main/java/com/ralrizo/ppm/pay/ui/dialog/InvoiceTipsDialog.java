/*
 * Centered confirmation dialog that calls the caller's ConfirmListener only when the confirm text
 * is tapped. Both the cancel and confirm views share one click handler, and onResume sizes the
 * window to 80% of the screen width.
 */
package com.ralrizo.ppm.pay.ui.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.blankj.utilcode.util.ScreenUtils;
import com.ralrizo.base.baseproject.ui.widget.BaseDialog;
import com.ralrizo.ppm.R;

/**
 * 发票提示
 */
public class InvoiceTipsDialog extends BaseDialog implements View.OnClickListener {


    private ConfirmListener mConfirmListener;

    public InvoiceTipsDialog(ConfirmListener confirmListener) {
        mConfirmListener = confirmListener;
    }

    @Override
    public int getLayoutResID() {
        return R.layout.dialog_invoice_tips;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mRootView.findViewById(R.id.cancel_tv).setOnClickListener(this);
        mRootView.findViewById(R.id.confirm_tv).setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initVariables(Bundle savedInstanceState) {

    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Width is 80% of the screen, truncated to an int: a 1080 px screen gives 864 px.
            window.setLayout((int) (ScreenUtils.getScreenWidth() * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onClick(View v) {
        // Cancel and confirm both end in dismiss; only confirm calls the listener, and it does so
        // before the dialog closes.
        if (v.getId() == R.id.confirm_tv) {
            mConfirmListener.onConfirm();
        }
        dismiss();
    }


    public interface ConfirmListener {
        void onConfirm();
    }
}
