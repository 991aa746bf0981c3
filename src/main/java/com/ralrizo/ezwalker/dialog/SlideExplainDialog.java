/*
 * Shows a full-screen hint dialog and records in shared preferences that it has been seen. Tapping
 * the root layout stores false under the key and closes the dialog. isFirstViewModel reads the
 * same key and returns true until that first tap.
 */
package com.ralrizo.ezwalker.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.blankj.utilcode.util.SPUtils;
import com.ralrizo.base.baseproject.ui.widget.BaseDialog;
import com.ralrizo.ez.R;

/**
 * 第一次滑动展示的提示
 */
public class SlideExplainDialog extends BaseDialog {
    /**
     * Preference key used by both the click handler and isFirstViewModel, so the two must refer to
     * the same string.
     */
    static String KEY_FIRST_VIEW_MODEL = "FIRST_VIEW_MODEL";

    @Override
    public int getLayoutResID() {
        return R.layout.dialog_slide_explain;
    }

    @Override
    public void initVariables(Bundle savedInstanceState) {

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mRootView.findViewById(R.id.root_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After this write, isFirstViewModel returns false from then on, because its
                // default of true only applies while the key is absent.
                SPUtils.getInstance().put(KEY_FIRST_VIEW_MODEL, false);
                dismiss();
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Centres the dialog and gives it a transparent background and MATCH_PARENT size, so only
        // the layout's own content shows over the whole screen; the step is skipped when there is
        // no window.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * 是否第一次查看模型
     */
    public static boolean isFirstViewModel() {
        return SPUtils.getInstance().getBoolean(KEY_FIRST_VIEW_MODEL, true);
    }
}
