/*
 * Bottom dialog that asks the user to confirm a payment and links to the membership service
 * agreement. initView turns the tail of the has-read text into a clickable span that opens the
 * agreement in X5WebActivity, and wires the close icon and confirm button to the shared onClick.
 * Confirm calls the ConfirmListener and then dismisses, while close only dismisses. onResume sizes
 * the window to the screen width less 30 dp.
 */
package com.ralrizo.ppm.pay.ui.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.ralrizo.base.baseproject.constants.UrlPath;
import com.ralrizo.base.baseproject.ui.activity.X5WebActivity;
import com.ralrizo.base.baseproject.ui.widget.BaseDialog;
import com.ralrizo.base.baseproject.utils.SpanUtils;
import com.ralrizo.ppm.R;

public class PayConfirmDialog extends BaseDialog implements View.OnClickListener {
    private ConfirmListener mConfirmListener;
    private TextView hasReadTv;

    public PayConfirmDialog(ConfirmListener confirmListener) {
        mConfirmListener = confirmListener;
    }

    @Override
    public int getLayoutResID() {
        return R.layout.dialog_pay_confirm;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mRootView.findViewById(R.id.close_iv).setOnClickListener(this);

        hasReadTv = mRootView.findViewById(R.id.has_read_tv);

        CharSequence sourceStr = hasReadTv.getText();
        // Characters from index 4 to the end of the layout's text become the clickable span, so
        // that text must be at least four characters long; the span takes the primary color.
        CharSequence targetStr = SpanUtils.getInstance().toClickSpan(sourceStr, 4, sourceStr.length(),
                getResources().getColor(R.color.color_primary_normal), true, new SpanUtils.OnSpanClickListener() {
                    @Override
                    public void onClick(CharSequence text) {
                        X5WebActivity.start(getContext(), "", UrlPath.MEMBER_SERVICE_AGREEMENT);
                    }
                });
        // Without LinkMovementMethod the TextView does not pass touches to the click span, so the
        // agreement link would not respond.
        hasReadTv.setMovementMethod(LinkMovementMethod.getInstance());
        hasReadTv.setText(targetStr);

        mRootView.findViewById(R.id.confirm_btn).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Leaves 30 dp of total margin: on a 1080 px screen at density 3 the width is 1080 -
            // 90 = 990 px.
            window.setLayout(ScreenUtils.getScreenWidth() - SizeUtils.dp2px(30), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void initVariables(Bundle savedInstanceState) {

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close_iv) {
            dismiss();

        } else if (id == R.id.confirm_btn) {
            // The listener runs before dismiss, so the confirmation is delivered before the dialog
            // closes.
            mConfirmListener.onConfirm();
            dismiss();

        }
    }

    public interface ConfirmListener {
        void onConfirm();
    }
}
