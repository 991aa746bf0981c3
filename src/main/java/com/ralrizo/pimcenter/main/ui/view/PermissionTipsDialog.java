/*
 * Presents a non-cancelable consent dialog with agree, refuse and two link buttons, and reports
 * each choice to a RefuseListener. Only agreeing stores true under HAS_SHOW_PERMISSION_TIPS in the
 * default SPUtils preferences, which lets a caller skip the dialog later; refusing records
 * nothing. Agree and refuse both close the dialog after notifying the listener. The link buttons
 * leave it open, so the user can read a document and come back to decide. onResume sizes the
 * window the same way as the other dialogs here.
 */
package com.ralrizo.pimcenter.main.ui.view;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.ralrizo.base.baseproject.ui.widget.BaseDialog;
import com.ralrizo.pimcenter.R;

/**
 * <p>权限说明对话框。</p>
 */
public class PermissionTipsDialog extends BaseDialog implements View.OnClickListener {


    public static String HAS_SHOW_PERMISSION_TIPS = "HAS_SHOW_PERMISSION_TIPS";
    private RefuseListener mRefuseListener;

    public PermissionTipsDialog(RefuseListener listener) {
        mRefuseListener = listener;
    }

    @Override
    public void initVariables(Bundle bundle) {

    }

    @Override
    public int getLayoutResID() {
        return R.layout.dialog_permission_tips;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The dialog is non-cancelable, so the user has to pick agree or refuse; a plain dismissal
        // would give the listener no callback.
        setCancelable(false);
        mRootView.findViewById(R.id.agree_tv).setOnClickListener(this);
        mRootView.findViewById(R.id.refuse_tv).setOnClickListener(this);
        mRootView.findViewById(R.id.user_agreement_tv).setOnClickListener(this);
        mRootView.findViewById(R.id.privacy_policy_tv).setOnClickListener(this);

    }

    @Override
    public void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();

        Window window = getDialog().getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawable(new ColorDrawable(0x00000000));
            window.setLayout((int) (ScreenUtils.getScreenWidth() * 0.8), LinearLayout.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.agree_tv) {
            // The flag is saved before the callback, so a listener that reads it in onAgree
            // already sees true.
            SPUtils.getInstance().put(HAS_SHOW_PERMISSION_TIPS, true);
            mRefuseListener.onAgree();
            dismiss();
        } else if (i == R.id.refuse_tv) {
            mRefuseListener.onRefuse();
            dismiss();
        } else if (i == R.id.user_agreement_tv) {
            // Type 1 means the user agreement link and type 2 the privacy policy link; neither
            // click closes the dialog.
            mRefuseListener.onUrlClick(1);
        } else if (i == R.id.privacy_policy_tv) {
            mRefuseListener.onUrlClick(2);
        }
    }

    public interface RefuseListener {

        void onAgree();

        void onRefuse();

        void onUrlClick(int type);
    }
}
