package com.ralrizo.base.baseproject.ui.delegate;

import android.os.Bundle;

public interface IDialog {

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
}
