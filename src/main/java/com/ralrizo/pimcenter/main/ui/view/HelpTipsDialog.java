/*
 * Shows a centered, non-cancelable help dialog whose only exit is the watch_tv view. Clicking that
 * view notifies the listener through onAgree and then closes the dialog. onResume sizes the window
 * to 80% of the screen width and gives it a transparent background. The dialog never writes
 * HAS_SHOW_HELP_TIPS; the key is only exposed for callers to use.
 */
package com.ralrizo.pimcenter.main.ui.view;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.ScreenUtils;
import com.ralrizo.base.baseproject.ui.widget.BaseDialog;
import com.ralrizo.pimcenter.R;

/**
 * <p>帮助说明对话框。</p>
 */
public class HelpTipsDialog extends BaseDialog implements View.OnClickListener {


    public static String HAS_SHOW_HELP_TIPS = "HAS_SHOW_HELP_TIPS";
    private RefuseListener mRefuseListener;

    public HelpTipsDialog(RefuseListener listener) {
        mRefuseListener = listener;
    }

    @Override
    public void initVariables(Bundle bundle) {

    }

    @Override
    public int getLayoutResID() {
        return R.layout.dialog_watch_help_tips;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Back presses and outside taps cannot close the dialog, so the listener is reached only
        // through the button.
        setCancelable(false);
        mRootView.findViewById(R.id.watch_tv).setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();

        // The window is sized in onResume because the dialog's window exists by then; on a
        // 1080px-wide screen the width becomes 864px.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawable(new ColorDrawable(0x00000000));
            window.setLayout((int) (ScreenUtils.getScreenWidth() * 0.8), LinearLayout.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.watch_tv) {
            // The listener passed to the constructor must be non-null, since it is called here
            // without a check, and it runs before the dialog is dismissed.
            mRefuseListener.onAgree();
            dismiss();
        }
    }

    public interface RefuseListener {

        /** 确认操作 */
        void onAgree();
    }
}
