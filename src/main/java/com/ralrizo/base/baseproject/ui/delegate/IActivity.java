package com.ralrizo.base.baseproject.ui.delegate;

import android.os.Bundle;
import android.view.View;

public interface IActivity {
    /**
     * init resource layout return layout ID
     */
    int getLayoutResID();

    /**
     * init context variables
     */
    void initVariables(Bundle savedInstanceState);

    /**
     * init view
     */
    void initView(Bundle savedInstanceState);

    /**
     * init data
     */
    void initData();

    /**
     * show toast message
     */
    void showToast(CharSequence msg);

    /**
     * show toast message resource
     */
    void showToast(int stringResId);

    /**
     * show soft input
     */
    void showKeyboard(View target);

    /**
     * close soft input
     */
    void closeKeyboard(View target);
}
